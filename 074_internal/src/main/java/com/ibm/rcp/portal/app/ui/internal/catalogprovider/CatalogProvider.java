/*
 * Supplies the entries of an application catalog, either straight from the local CAI service or,
 * for a server URL, through a background job that loads the server's root categories and
 * applications and caches them. getCompositeApplications is the entry point. On a first request, a
 * refresh or a change of server, it schedules LoadServerApplicationsJob and returns a one-item
 * placeholder list holding a loading message. When the job finishes, it fires a
 * PropertyChangeEvent named after the server URL to the registered listeners, which can then ask
 * again and get entries filtered by category from the cached list. The provider keeps one current
 * job, and its listener list is used from both caller threads and the job thread.
 */
package com.ibm.rcp.portal.app.ui.internal.catalogprovider;

import com.ibm.rcp.portal.app.internal.adapter.PortalCaiURL;
import com.ibm.rcp.portal.app.ui.internal.ICatalogProvider;
import com.ibm.rcp.portal.app.ui.internal.PortalCaiUIPlugin;
import com.ibm.rcp.portal.app.ui.internal.fileopen.FileOpenDialog;
import com.ibm.rcp.portal.app.ui.internal.utils.ServerErrorDialog;
import com.ibm.wps.app.cai.guid.GUID;
import com.ibm.wps.app.catalog.CategoryEntry;
import com.ibm.wps.app.catalog.CompositeApplicationCatalog;
import com.ibm.wps.app.catalog.CompositeApplicationCatalogService;
import com.ibm.wps.app.catalog.CompositeApplicationEntry;
import com.ibm.wps.app.exceptions.CompositeApplicationException;
import com.ibm.wps.app.internal.activator.AppPlugin;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.jface.util.IPropertyChangeListener;
import org.eclipse.jface.util.PropertyChangeEvent;

/**
 * <p> 
 * This implmentation is a server catalog dialog mechanism for selecting remote/local CAI application catalogs
 */
public class CatalogProvider implements ICatalogProvider{

    /**
     * Package-named logger: FINEST traces loads and events, WARNING flags empty catalogs, and
     * SEVERE records load failures.
     */
    private static Logger logger = Logger.getLogger("com.ibm.rcp.portal.app.ui.internal.catalogprovider");

    /*
      FileOpenDialog catalog information
     */
    private LoadServerApplicationsJob loadAppsJob;

    /**
     * This class manages the population of the application catalog dialog
     * populated by the select server drop down.
     */
    public static class LoadServerApplicationsJob extends Job {

        private URL serverURL;
        /**
         * Result of the last completed run; until run first finishes, it is the empty list made in
         * the constructor, which getAppCollection then treats as an empty catalog.
         */
        private Collection catsAndApps;

        final CatalogProvider catalogProvider;
        
        /**
         * @param name
         */
        public LoadServerApplicationsJob(CatalogProvider catalogProvider, String name, URL serverURL) {
            super(name);
            this.catalogProvider = catalogProvider;
            this.serverURL = serverURL;
            this.catsAndApps = new LinkedList();
        }

        /* (non-Javadoc)
         * @see org.eclipse.core.runtime.jobs.Job#run(org.eclipse.core.runtime.IProgressMonitor)
         */
        protected IStatus run(IProgressMonitor monitor) {
            // Replaces the cached result as a whole and always reports OK, because
            // loadApplications catches its own failures and returns a list.
            this.catsAndApps = catalogProvider.loadApplications(serverURL, monitor);
            monitor.done();
            // The property name is the server URL's external form and both values are null, so
            // listeners learn which server finished but get no data; they must call
            // getCompositeApplications again to read it.
            catalogProvider.propertyChange(new PropertyChangeEvent(this, serverURL.toExternalForm(), null, null));
            
            return Status.OK_STATUS;
        }

        protected boolean appsUpToDate(URL url) {
            boolean isUpToDate = false;
            if (this.serverURL.toExternalForm().equals(url.toExternalForm())) {
                isUpToDate = true;
            }
            return isUpToDate;
        }
        
        protected Collection getAppsAndCatCollection() {
            return this.catsAndApps;
            
        }
    }
    
    /**
     * Listeners notified when a load job completes; additions, removals and the copy taken for
     * notification are synchronized on this list.
     */
    private LinkedList propertyChangeListeners = new LinkedList();

    /**
     * @param listener
     */
    public void addPropertyChangeListener(IPropertyChangeListener listener) {
        // A listener that is already registered is not added again, so it is notified only once
        // per event.
        if (!propertyChangeListeners.contains(listener)) {
            synchronized (propertyChangeListeners) {
                propertyChangeListeners.add(listener);
            }
        }
    }
    
    /**
     * Remove the specified property change listener from the list of listeners.
     * 
     * @param listener
     */
    public void removePropertyChangeListener(IPropertyChangeListener listener) {
        synchronized (propertyChangeListeners) {
            propertyChangeListeners.remove(listener);
        }
    }
    
    
    /**
     * <p>
     * Load the applications catalog from a server.
     * </p>
     * 
     * @param url the server address
     * @return a collection of root CategoryEntry and/or application entries
     */
    private Collection loadApplications(URL url, IProgressMonitor monitor) {
        // Root categories are added before applications, so getAppCollection lists categories
        // first at the top level.
        Collection catsAndApps = new ArrayList();
        CompositeApplicationCatalogService caiAdaptCatalog = null;
        CompositeApplicationCatalog caiCatalog = null;
        if (logger.isLoggable(Level.FINEST)) {
            logger.log(Level.FINEST, new StringBuffer("FileOpenDialog loadApplications=").append(url.toExternalForm()).toString());
        }
        
        try {
            final URL applcatalogURL = PortalCaiURL.getApplicationsCatalogURL(url, null);
            final URL catcatalogURL = PortalCaiURL.getCategoriesCatalogURL(url, null);
            caiAdaptCatalog = PortalCaiUIPlugin.getDefault().getCaiAdapterService().getCatalog(applcatalogURL, catcatalogURL, null);
            // If the adapter service yields no catalog, the empty list is returned.
            if (caiAdaptCatalog != null) {
                caiCatalog = caiAdaptCatalog.getOrCreateCatalog(applcatalogURL);
                Collection categories = caiCatalog.getRootCategories();
                Collection apps = caiCatalog.getApplications();
                catsAndApps.addAll(categories);
                catsAndApps.addAll(apps);
                // Empty categories or applications are only logged as warnings, and the result is
                // still returned.
                if (categories.isEmpty()) {
                    if (logger.isLoggable(Level.WARNING)) {
                        logger.warning(com.ibm.rcp.portal.app.ui.internal.utils.Messages.getString("CatalogProvider.warning.no.categories"));
                    }
                }
                if (apps.isEmpty()) {
                    if (logger.isLoggable(Level.WARNING)) {
                        logger.warning(com.ibm.rcp.portal.app.ui.internal.utils.Messages.getString("CatalogProvider.warning.no.applications"));
                    }
                }
            }
        } catch (Throwable e) {
            // Any failure, including runtime errors, ends here. An error dialog appears only when
            // the UI service is present, the failure is logged at SEVERE, and the method returns
            // whatever was collected, normally an empty list.
            if (PortalCaiUIPlugin.getDefault().getCaiUIService() != null) {
                showServerErrorDialog(e, url, com.ibm.rcp.portal.app.ui.internal.utils.Messages.getString("CompositeApplicationUIServiceImmpl.server.error.title"),
                        com.ibm.rcp.portal.app.ui.internal.utils.Messages.getFormattedString("CompositeApplicationUIServiceImmpl.server.error.message", new Object[] {
                                url.getAuthority()
                        }), 0);
            }
            logger
                    .log(
                            Level.SEVERE,
                            new StringBuffer(String.valueOf(com.ibm.rcp.portal.app.ui.internal.utils.Messages
                                    .getString("FileOpenAction.err.fatal.comp.app.exception"))).append(e).toString());
        }

        return catsAndApps;
    }
    
    private void showServerErrorDialog(Throwable e, URL serverConnection, String title, String message, int type) {
        // Builds the dialog from the failure and the server address, logs its message with the
        // cause at SEVERE, then shows it; loadApplications passes type 0.
        ServerErrorDialog serverDialog = new ServerErrorDialog(e, title, message, serverConnection, type);
        if (logger.isLoggable(Level.SEVERE)) {
            logger.log(Level.SEVERE, serverDialog.getLoggingMessage(), serverDialog.getCause()); // $NON-NLS-1$
        }
        serverDialog.display();
    }
    
    /**
     * Schedules the job loading the applications, unless it is already running or waiting.
     * @param serverURL
     * @param currentCategory
     */
    private void startLoadApplicationsJob(URL serverURL, CategoryEntry currentCategory) {
        
        // One job per provider is reused for the same server. A request for another server
        // replaces it with a new job created for that server.
        if (this.loadAppsJob == null || !this.loadAppsJob.appsUpToDate(serverURL)) {
            String appName = com.ibm.rcp.portal.app.ui.internal.utils.Messages.getFormattedString("CatalogProvider.jobname.loadingapplications", new String[] {serverURL.toExternalForm()});
            // The replaced job is not cancelled here, so if it is still running it will still
            // notify listeners, using its own server URL as the property name.
            this.loadAppsJob = new LoadServerApplicationsJob(this, appName, serverURL);
            this.loadAppsJob.schedule();
        } else {
            // For the same server, rescheduling is skipped while the job is RUNNING or WAITING, so
            // repeated refreshes during a load collapse into the pending one; a sleeping or
            // finished job is scheduled again.
            final int state = this.loadAppsJob.getState();
            if (state != Job.RUNNING && state != Job.WAITING) {
                this.loadAppsJob.schedule();
            }
        }

    }
    
    /* (non-Javadoc)
     * @see com.ibm.rcp.portal.app.ui.internal.ICatalogProvider#getCompositeApplications(java.lang.String, com.ibm.wps.app.catalog.CategoryEntry, boolean)
     */
    public Collection getCompositeApplications(String catalogName, CategoryEntry currentCategory, boolean refresh)
            throws CompositeApplicationException {
        Collection caiApps = null;
        // LOCAL_SERVER bypasses the job, the cache and the refresh flag: the local CAI service's
        // applications are returned directly, with no category filtering.
        if (catalogName.equals(FileOpenDialog.LOCAL_SERVER)) {
            caiApps = AppPlugin.getDefault().getCAIService().getApplications();
            return caiApps;
        }
        URL serverURL = null;
        try {
            // Any other catalog name must be a URL; a malformed one is logged and rethrown wrapped
            // in CompositeApplicationException.
            serverURL = new URL(catalogName);
        } catch (MalformedURLException e) {
            logger.log(Level.SEVERE, new StringBuffer(String.valueOf(com.ibm.rcp.portal.app.ui.internal.utils.Messages.getString("FileOpenAction.err.fatal.malformed.url"))).append(e).toString());
            throw new CompositeApplicationException(e);
        }
           
        if (refresh || (this.loadAppsJob == null || !this.loadAppsJob.appsUpToDate(serverURL))) {
            startLoadApplicationsJob(serverURL, currentCategory);
            caiApps = new LinkedList();
            ((LinkedList)caiApps).add(com.ibm.rcp.portal.app.ui.internal.utils.Messages.getString("CatalogProvider.loadingapplications")); 
            
        } else {
            // Same server and no refresh: the answer comes from the cached load result without
            // contacting the server.
            caiApps = getAppCollection(currentCategory);
            
        }
        
        return caiApps;

    }

    /**
     * <p>
     * Create and return a collection of the child categories and applications which correspond to the specified category.
     * </p>
     * @param currentCategory
     * @return anonymous collection of <code>CategoryEntry</code> and <code>CompositeApplicationEntry</code> objects
     */
    private Collection getAppCollection(CategoryEntry currentCategory) {
        Collection caiApps;
        /* collection of <code>CompositeApplicationEntry</code> and <code>CategoryEntry</code> */
        final Collection appsAndCatCollection = this.loadAppsJob.getAppsAndCatCollection();
        caiApps = new LinkedList();
        // A selected category contributes its own child categories first, taken from the category
        // entry rather than from the cache.
        if (currentCategory != null) {
            final Collection childCategories = currentCategory.getChildCategories();
            caiApps.addAll(childCategories);
        }
        
        // Example: with cache [catA, catB, app1 in catA, app2 with no category id], a null
        // category yields [catA, catB, app2], and catA yields catA's children followed by app1.
        for (Iterator iter = appsAndCatCollection.iterator(); iter.hasNext(); ) {
            final Object object = iter.next();
            
            if (object instanceof CompositeApplicationEntry) {
                CompositeApplicationEntry catalogAppEntry = (CompositeApplicationEntry) object;
                GUID categoryId = catalogAppEntry.getCategoryId();
                
                //collection contains all apps
                if (currentCategory == null) {
                    //app is an orphan
                    if (categoryId == null || categoryId.equals("")) {
                        caiApps.add(catalogAppEntry);
                    }
                } else {
                    // Only apps whose category id equals the current category's id are added, so
                    // apps in deeper subcategories are left out.
                    if (categoryId != null && categoryId.equals(currentCategory.getId())) {
                        caiApps.add(catalogAppEntry);                            
                    }
                }

            } else {
                // Non-application objects here are the root categories from loadApplications, and
                // they appear only at the top level.
                if (currentCategory == null) {
                    caiApps.add(object);
                }
            }
        }
        
        return caiApps;
    }
	
    /**
     * Notifies every registered property change listener of the given event.
     */
    public void propertyChange(PropertyChangeEvent event) {
        
        String property = event.getProperty();
        if (logger.isLoggable(Level.FINEST)) {
            logger.log(Level.FINEST, new StringBuffer("property name= ").append(property).toString());
        }
        
        LinkedList ourCopy;
        synchronized (propertyChangeListeners) {
            // Listeners are notified from a copy taken under the lock, so a listener may add or
            // remove listeners during its callback without disturbing this loop.
            ourCopy = (LinkedList) propertyChangeListeners.clone();
        }
        for (Iterator iter = ourCopy.iterator(); iter.hasNext();) {
            IPropertyChangeListener listener = (IPropertyChangeListener) iter.next();
            // A listener's failure is caught and logged so the remaining listeners are still
            // notified; for a load completion, this runs on the job's worker thread.
            try {
                listener.propertyChange(event);
            } catch (Throwable t) {
                if (logger.isLoggable(Level.WARNING)) {
                    logger.log(Level.WARNING, new StringBuffer("Exception notifying listener ").append(listener).append(" of even ").append(event).toString(), t); //$NON-NLS-1$
                }
            }
        }
        
    }

}
