package com.ibm.rcp.portal.app.internal.adapter;

import com.ibm.rcp.portal.app.internal.remoteAPIs.CompositeApplicationsTemplateCatalog;
import com.ibm.wps.app.cai.guid.GUID;
import com.ibm.wps.app.cai.guid.TemplateID;
import com.ibm.wps.app.catalog.CompositeApplicationCatalogService;
import com.ibm.wps.app.exceptions.CompositeApplicationException;

import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;

/**
 * Define API through which client plug-ins interact with this Adapter service.
 * 
 */
public interface CompositeApplicationAdapterService {

	/**
	 * Loads all composite applications.
	 * @param monitor
	 * @throws CompositeApplicationException
	 */
    public IStatus loadApplications(IProgressMonitor monitor)
		throws CompositeApplicationException;
    
	/**
	 * Loads the composite applications for the given urls.
	 * @param urls prop file urls, must not be null
	 * @param monitor
	 * @throws CompositeApplicationException
	 */
    public IStatus loadApplications(URL[] urls, IProgressMonitor monitor)
		throws CompositeApplicationException;
    
    /**
     * Loads a single composite application.
     * @param catalogUrl
     * @param monitor
     * @throws IllegalArgumentException
     * @throws CompositeApplicationException
     */
 	public GUID loadApplication(URL catalogUrl, IProgressMonitor monitor)
		throws IllegalArgumentException, CompositeApplicationException;

	
	/**updateCatalog
	 */
	public void updateCatalog(URL catalogUrl, IProgressMonitor monitor)
		throws IllegalArgumentException, CompositeApplicationException;
	
	/**
	 * Same checked exceptions as updateCatalog, but it takes the categories URL instead of a
	 * catalog URL.
	 */
	public void updateCategories(URL categoriesUrl, IProgressMonitor monitor)
		throws IllegalArgumentException, CompositeApplicationException;

    /**
     * Gets the composite application catalog service.
     * 
     * @param catalogUrl
     * @param catalogCategoriesUrl
     * @param monitor
     * @throws CompositeApplicationException
     */		
	public CompositeApplicationCatalogService getCatalog(URL catalogUrl, URL catalogCategoriesUrl, IProgressMonitor monitor)
		throws CompositeApplicationException;
    
    /**
     * @param guid
     * @param availableOfflineOpts
     * @param action
     * @param monitor
     */
	public void makeApplicationAvailableOffline(GUID guid,HashMap availableOfflineOpts, int action, boolean remote_loaded, IProgressMonitor monitor)
    	throws IllegalArgumentException, CompositeApplicationException;

	/**
	 * Counterpart of makeApplicationAvailableOffline. It takes only the guid, with no options,
	 * action or remote-loaded flag.
	 */
	public void makeApplicationUnAvailableOffline(GUID guid, IProgressMonitor monitor)
		throws IllegalArgumentException, CompositeApplicationException;

	//subscription management
	public void registerForSync(URL url) throws CompositeApplicationException;
	/**
	 * Deregister application from sync mgr
	 */
	public void deregisterFromSync();
	
	/**
	 * Convenience api to load a composite app without any 
	 * consideration for prior app version.
	 * @param url 
	 * 				url of the app catalog entry 
	 * @param monitor 
	 * 				monitor to code report progress and respond to user Cancel
	 * @return GUID 
	 * 				guid: guid of installed app
	 * @throws IllegalArgumentException 
	 * @throws CompositeApplicationException
	 */
    public GUID loadApplicationForced(URL url, IProgressMonitor monitor) 
    throws IllegalArgumentException, CompositeApplicationException;
    
    
    /**
	 * Create the application without processing any applicable Business Components.
	 * This is similar to loadApplication, except we do not load or synchronize the Business Components
	 * 
     * @param catalogUrl - The URL of the Composite Application Catalog to load.
     * @param setUserAsOwner - Whether the current user is set as the owner.
     * @param monitor - Progress Monitor for tracking the install.
     * 
     * @return GUID of the Composite Application that was created.
     * 
	 * @throws IllegalArgumentException
	 * @throws CompositeApplicationException
     */    
    public GUID loadApplicationNoBusinessComponents(URL catalogUrl, boolean setUserAsOwner, IProgressMonitor monitor)
    throws IllegalArgumentException, CompositeApplicationException;

	/**
	 * Bulk delete of the given applications
	 * @throws IllegalArgumentException
	 * @throws CompositeApplicationException
	 */
    public void deleteApplications(GUID[] guids, FeatureAction action) throws IllegalArgumentException, CompositeApplicationException;
	/**
	 * Deletes entry from service
	 * @param catalogUrl CompositeApplication catalog url
	 * @param action action to take on the features
	 * @return boolean response indicating success
	 * @throws IllegalArgumentException
	 * @throws CompositeApplicationException
	 */
    public boolean deleteApplication(URL catalogUrl, FeatureAction action) 
    					throws IllegalArgumentException, CompositeApplicationException;
	/**
	 * Deletes entry from service
	 * @param catalogUrl CompositeApplication catalog url
	 * @param removeLocalFiles boolean to indicate whether local files are deleted
	 * @return boolean response indicating success
	 * @throws IllegalArgumentException
	 * @throws CompositeApplicationException
	 */
    public boolean deleteApplication(URL catalogUrl, boolean removeLocalFiles) 
    	throws IllegalArgumentException, CompositeApplicationException;

	/**getCompositeApplicationsTemplateCatalog
	 * @param templateUrl
	 * @throws IllegalArgumentException
	 * @throws CompositeApplicationException
	 */
	public CompositeApplicationsTemplateCatalog getTemplateCatalog(URL templateUrl)
		throws IllegalArgumentException, CompositeApplicationException;

	/**
	 * Deletes application entry from application catalog
	 * @param catalogUrl
	 * @param guid
	 */
	public boolean deleteApplicationEntry(URL catalogUrl, GUID guid)
		throws IllegalArgumentException, CompositeApplicationException;
	
    /**
     * Creates an application catalog entry.
     * @param catalogUrl
     * @param guid
     * @param templateNs
     * @param properties
     * @throws IllegalArgumentException
     * @throws CompositeApplicationException
     */
    public GUID createApplicationEntry(URL catalogUrl, TemplateID guid, String templateNs, Map properties)
    		throws IllegalArgumentException, CompositeApplicationException;

    /**
     * Adds CompositeApplication listener so transient events can be notified
     * 
     * @param listener
     */
	public void addListener(CompositeApplicationAdapterListener listener);

	/**
	 * Remove CompositeApplication listener to stop it from receiving notifications
	 * 
	 * @param listener
	 */
	public void removeListener(CompositeApplicationAdapterListener listener);
	
	/**
	 * Declares no checked exception, unlike the other catalog operations, so an implementation can
	 * report failure only through the return value or an unchecked exception.
	 */
	public boolean checkCanUserEdit(URL catalogUrl, GUID guid);

}
