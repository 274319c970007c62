/*
 * Refreshes the catalog and then its categories through the adapter service as a hidden system
 * job. Progress goes to the monitor supplied at construction, not to the one the job framework
 * passes to run.
 */
package com.ibm.rcp.portal.app.internal.jobs;

import com.ibm.rcp.portal.app.internal.adapter.CompositeApplicationAdapterService;
import com.ibm.rcp.portal.app.internal.adapter.CompositeApplicationAdapterServiceFactory;

import java.net.URL;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;

/**
 * Handles updating the CAI catalog.
 * 
 */
public class UpdateCatalogJob extends Job
{

  private URL catalogURL;
  private URL categoriesURL;
  /**
   * Used in place of run's own monitor argument.
   */
  private IProgressMonitor monitor;

  /**
   * Constructor.
   * 
   * @param catalogURL the catalog URL.
   * @param categoriesURL the categories URL.
   * @param monitor the monitor to be used.
   */
  public UpdateCatalogJob (URL catalogURL, URL categoriesURL, IProgressMonitor monitor)
  {
    super ("UPDATE_CATALOG");
    setSystem(true);
    setRule(JobsRulesFactory.getUpdateCatalogJobRule ());
    this.catalogURL = catalogURL;
    this.categoriesURL = categoriesURL;
    this.monitor = monitor;
  }

  protected IStatus run (IProgressMonitor nullMonitor)
  {
    IStatus result = null;
    try
    {
      IProgressMonitor myMonitor = monitor;
      CompositeApplicationAdapterService adapter = CompositeApplicationAdapterServiceFactory.getServiceInstance ();
      // The catalog update runs first. If it throws, the categories are not updated and the job
      // returns an error status holding the exception.
      adapter.updateCatalog (catalogURL, myMonitor);
      adapter.updateCategories(categoriesURL, myMonitor);
      result = Status.OK_STATUS;
    }
    catch (Exception e)
    {
      result = new Status (IStatus.ERROR, "com.ibm.rcp.portal.app", e.getMessage (), e);
    }
    return result;
  }

}
