/*
 * Wraps the Google gadget container view: the adapter adjusts the startup memento before the
 * parent initializes from it. WSDL registration then runs in a background Eclipse job rather than
 * on the calling thread. On disposal the adapter gets the view before the parent's own cleanup.
 */
package com.ibm.rcp.toolbox.ca.adapter.views;

import com.ibm.rcp.toolbox.ca.adapter.CAViewAdapter;
import com.ibm.rcp.toolbox.internal.cae.IParameterizedViewPart;
import com.ibm.rcp.toolbox.ca.adapter.WSDLHelper;
import com.ibm.rcp.toolbox.google.provider.GadgetContainerView;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.ui.IMemento;
import org.eclipse.ui.IViewSite;
import org.eclipse.ui.PartInitException;

public class GadgetContainerView2
  extends GadgetContainerView
  implements IParameterizedViewPart
{
  public static final String ID = "com.ibm.rcp.toolbox.ca.adapter.views.GadgetContainerView2";
  
  public void init(IViewSite site, IMemento memento)
    throws PartInitException
  {
    IMemento m = new CAViewAdapter().preInit(this, site, memento);
    super.init(site, m);
    // Scheduling returns at once, so init finishes without waiting and registration may complete
    // after the view is shown. The job returns OK once the registration call returns normally.
    new Job("RegisterGoogleGadgetWSDLJob")
    {
      protected IStatus run(IProgressMonitor monitor)
      {
        WSDLHelper.registerWSDL(GadgetContainerView2.this, site);
        return Status.OK_STATUS;
      }
    }.schedule();
  }
  
  public void dispose()
  {
    new CAViewAdapter().dispose(this);
    super.dispose();
  }
}
