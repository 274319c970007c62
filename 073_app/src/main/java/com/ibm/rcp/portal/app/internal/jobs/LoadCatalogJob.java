package com.ibm.rcp.portal.app.internal.jobs;

import com.ibm.rcp.portal.app.internal.activator.CaiPlugin;
import com.ibm.rcp.portal.app.internal.adapter.CompositeApplicationAdapterService;
import com.ibm.rcp.portal.app.internal.adapter.PortalCaiURL;
import com.ibm.wps.app.catalog.CompositeApplicationCatalog;
import com.ibm.wps.app.catalog.CompositeApplicationCatalogService;
import com.ibm.wps.app.exceptions.CompositeApplicationException;

import java.net.URL;
import java.util.logging.Logger;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;


/**
 * Loads the applications catalog, fetching it from the server if it is not cached.
 */
public class LoadCatalogJob extends Job {
	
	/** The logger */
	private static final Logger logger = Logger.getLogger("com.ibm.rcp.portal.app"); //$NON-NLS-1$
	private static final String CLASSNAME = LoadCatalogJob.class.getName();
	
	/** The plugin singleton */
	private static final CaiPlugin caiPlugin = CaiPlugin.getDefault(); 

	/*
	 * Input 
	 */
	// Portal server URL
	private URL serverURL = null;
	// Context root
	private String catalogPath = null;
	
	/*
	 * Output
	 */
	CompositeApplicationCatalog catalog = null;
	/**
	 * Set at the start of run, so it is available even when fetching the catalog fails afterwards.
	 */
	private URL catalogURL = null;

	/**
	 * Create the job responsible for getting the catalog
	 *  
	 * @param name The name of the job
	 * @param serverURL The root of the URL eg http://portal.example:80
	 * @param catalogPath The part of the URL that should follow the
	 * host name. Ignored if <code>null</code> or empty.
	 */
	public LoadCatalogJob(String name, URL serverURL, String catalogPath) {
		super(name);
		setRule(JobsRulesFactory.getLoadCatalogJobRule());
		this.serverURL = serverURL;
		// An empty path is stored as null, so both cases reach getApplicationsCatalogURL the same
		// way.
		if(catalogPath != null && catalogPath.length() > 0)
			this.catalogPath = catalogPath;
	}
	
	/**
	 * Null before run, or when the catalog is still not cached after the server update; status can
	 * be OK in that case.
	 */
	public CompositeApplicationCatalog getCatalog() {
		return catalog;
	}
	
	public URL getCatalogURL() {
		return catalogURL;
	}
	
    /**
     * Loading the catalog
     * 
     * @see Job#run(IProgressMonitor)
     */
    protected IStatus run(IProgressMonitor jobMonitor) {
    	final String methodName = "run"; //$NON-NLS-1$
		logger.entering(CLASSNAME, methodName);
    	
    	IStatus status = Status.OK_STATUS;

    	try {
			catalogURL = PortalCaiURL.getApplicationsCatalogURL(serverURL, catalogPath);
		
			CompositeApplicationCatalogService catalogService = caiPlugin.getCatalogService();
			CompositeApplicationAdapterService adapterService = caiPlugin.getAdapterService();
			
			// Get catalog from cache
	        catalog = catalogService.getCatalog(catalogURL);
	        
	        //If catalog from cache is null, fetch catalog from server. 
	        if(catalog == null){
	        	// The server is contacted only on a cache miss. The cache is then read again
	        	// below, so the returned catalog always comes from the catalog service.
	        	adapterService.updateCatalog(catalogURL, null);
	        }
	        catalog = catalogService.getCatalog(catalogURL);
		} catch(CompositeApplicationException capEx) {
			// Only CompositeApplicationException becomes an ERROR status; any other exception
			// propagates out of run.
			status = new Status(IStatus.ERROR,"com.ibm.rcp.portal.app",IStatus.ERROR,capEx.getMessage(),capEx); //$NON-NLS-1$
		}
		
		logger.exiting(CLASSNAME, methodName, status);
		return status;
    }
}
