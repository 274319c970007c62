/*
 * Loads, refreshes and removes composite applications, and the catalogs and category documents
 * that list them, against the CAI and catalog services held by CaiPlugin. Every application load
 * goes through the synchronized doLoadApplication. It checks the lock state, calls the app
 * loader's loadCA, merges the result with the previous copy, stores it and reports the outcome to
 * listeners through LoadingApplicationStateHelper. A catalog load parses fresh XML and compares it
 * against a clone taken before parsing; applications that disappeared are uninstalled. Removals
 * that hit a locked application are parked in deletionRequestsPendingUnlock until
 * applicationUnlocked schedules a DeleteApplicationJob.
 */
package com.ibm.rcp.portal.app.internal.adapter.impl;

import com.ibm.portal.app.component.CopyOfSynchronizable;
import com.ibm.portal.app.component.Lifecycle;
import com.ibm.portal.app.component.Synchronizable;
import com.ibm.rcp.accounts.Account;
import com.ibm.rcp.portal.app.JobMessages;
import com.ibm.rcp.portal.app.Messages;
import com.ibm.rcp.portal.app.internal.activator.CaiPlugin;
import com.ibm.rcp.portal.app.internal.adapter.CompositeApplicationAdapterListener;
import com.ibm.rcp.portal.app.internal.adapter.CompositeApplicationAdapterService;
import com.ibm.rcp.portal.app.internal.adapter.CompositeApplicationEvent;
import com.ibm.rcp.portal.app.internal.adapter.FeatureAction;
import com.ibm.rcp.portal.app.internal.adapter.PortalCaiURL;
import com.ibm.rcp.portal.app.internal.cache.UrlMapCache;
import com.ibm.rcp.portal.app.internal.exceptions.ContinuableProvisioningException;
import com.ibm.rcp.portal.app.internal.exceptions.LockedException;
import com.ibm.rcp.portal.app.internal.exceptions.NotFoundException;
import com.ibm.rcp.portal.app.internal.exceptions.PendingRestartException;
import com.ibm.rcp.portal.app.internal.exceptions.SystemRestartException;
import com.ibm.rcp.portal.app.internal.jobs.DeleteApplicationJob;
import com.ibm.rcp.portal.app.internal.loader.CaXmlLoader;
import com.ibm.rcp.portal.app.internal.loader.internal.CaXmlManager;
import com.ibm.rcp.portal.app.internal.loader.internal.URLCacheManager;
import com.ibm.rcp.portal.app.internal.remote.api.PortalRemoteCompositeApplicationTemplateServiceImpl;
import com.ibm.rcp.portal.app.internal.remoteAPIs.CompositeApplicationRemoteException;
import com.ibm.rcp.portal.app.internal.remoteAPIs.CompositeApplicationsTemplateCatalog;
import com.ibm.rcp.portal.app.internal.remoteAPIsImpl.CompositeApplicationsTemplateCatalogFactory;
import com.ibm.rcp.portal.app.internal.sync.application.ApplicationSyncServiceImpl;
import com.ibm.rcp.portal.app.internal.sync.catalog.CatalogSyncData;
import com.ibm.rcp.portal.app.internal.sync.catalog.CatalogSyncServiceImpl;
import com.ibm.rcp.portal.app.internal.util.CompositeApplicationFeatureManager;
import com.ibm.rcp.portal.app.internal.util.LoadingApplicationStateHelper;
import com.ibm.rcp.provisioning.ProvisioningRequest;
import com.ibm.rcp.provisioning.ProvisioningService;
import com.ibm.rcp.provisioning.ProvisioningServiceFactory;
import com.ibm.rcp.sync.service.sync.SUSyncData;
import com.ibm.wps.app.cai.BusinessComponent;
import com.ibm.wps.app.cai.CompositeApplication;
import com.ibm.wps.app.cai.CompositeApplicationLockListener;
import com.ibm.wps.app.cai.CompositeApplicationService;
import com.ibm.wps.app.cai.Lockable;
import com.ibm.wps.app.cai.guid.GUID;
import com.ibm.wps.app.cai.guid.TemplateID;
import com.ibm.wps.app.cai.impl.DisplayLocalizedDescriptor;
import com.ibm.wps.app.catalog.CloneableCatalog;
import com.ibm.wps.app.catalog.CompositeApplicationCatalog;
import com.ibm.wps.app.catalog.CompositeApplicationCatalogService;
import com.ibm.wps.app.catalog.CompositeApplicationEntry;
import com.ibm.wps.app.catalog.impl.DefaultCompositeApplicationCatalogServiceImpl;
import com.ibm.wps.app.exceptions.CompositeApplicationException;
import com.ibm.wps.app.parsers.CatalogParser;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.MultiStatus;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.OperationCanceledException;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.Status;
import org.eclipse.osgi.util.NLS;
import org.xml.sax.InputSource;

/**
 * Default implementation of <code>CompositeApplicationAdapterService</code>. Provides
 * mechanisms for loading and deleting applications to the Client Application Infrastructure.
 * 
 * 
 */

public class CompositeApplicationAdapterServiceImpl implements
		CompositeApplicationAdapterService, CompositeApplicationLockListener {

	/**
	 * Plugin captured once when the object is built; catalog and CAI service lookups go through
	 * it, though a few methods call CaiPlugin.getDefault() again instead.
	 */
	private CaiPlugin caiPlugin = CaiPlugin.getDefault();
    private static final Logger logger = Logger.getLogger("com.ibm.rcp.portal.app"); //$NON-NLS-1$
    private static final String CLASSNAME = CompositeApplicationAdapterServiceImpl.class.getName();
    
    /**
     * Created lazily by getDateFormatter and used only to format timestamps in FINEST
     * catalog-loading messages.
     */
    private DateFormat dateFormatter = null;
    /**
     * Holds, per GUID of a locked application, the FeatureAction that was requested for its
     * removal. doRemoveApplications adds to it and applicationUnlocked takes entries out. A second
     * request for the same GUID replaces the earlier action. The synchronizedMap wrapper makes
     * each put and remove atomic.
     */
    private Map<GUID, FeatureAction> deletionRequestsPendingUnlock = Collections.synchronizedMap(new HashMap<GUID, FeatureAction>());
    
    /**
     * Loads a single Composite Application from the given URL. If the application already exists in
     * the client it will be updated only if there is a newer version available at the given URL.
     * 
     * @param url the URL from which the Composite Application will be loaded.
     * @param pm the progress monitor to use for reporting progress to the user. It is the caller's
     *            responsibility to call done() on the given monitor. Accepts null, indicating that
     *            no progress should be reported and that the operation cannot be canceled, subject
     *            to load function for SU (Service Unit) which haven't taken null IProgressMonitor
     *            into account.
     * @return the ID of the Composite Application in the client or Null if the Composite
     *         Application is already installed and is up to date with the version at the URL.
     * @throws CompositeApplicationException if the Composite Application cannot be loaded.
     * @throws IllegalArgumentException if the URL of the Composite Application cannot be used to
     *             load the Composite Application.
     */

    public synchronized GUID loadApplication(URL url, IProgressMonitor pm)
            throws IllegalArgumentException, CompositeApplicationException {

        // Null until doLoadApplication returns. Because the up-to-date branch there looks the
        // application up again by URL, a non-null ID is returned whenever the application is
        // present in the CAI service afterwards.
        GUID applicationID = null;

        long startAppLoadTime = System.currentTimeMillis();

        // forced=false and includeComponents=true; doLoadApplication may still switch to a forced
        // load when the installed copy's features are missing from the platform. Both methods lock
        // this object, and Java monitors are reentrant, so the nested lock does not block.
        applicationID = doLoadApplication(url, pm, false, true);

        // The elapsed time covers the whole load, including listener notification, and is only
        // computed when FINE logging is on.
        if (logger.isLoggable(Level.FINE)) {
            logger.logp(
                    Level.FINE,
                    CLASSNAME,
                    "loadApplication", "Loading application " + url.toExternalForm() + " took " + (System.currentTimeMillis() - startAppLoadTime) + "ms"); //$NON-NLS-1$ //$NON-NLS-2$
        }
        return applicationID;
    }
    
    /**
     * Update the Composite Application Catalog with the contents of the xmlFile.
     * 
     */
         
    public void updateCatalog(URL xmlFile, IProgressMonitor pm) throws IllegalArgumentException, CompositeApplicationException {
        logger.entering(CLASSNAME,"updateCatalog",xmlFile);
        // A null supplied catalog makes loadCatalog use the plugin's shared catalog service. Only
        // in that case does it compare old and new contents and uninstall dropped applications.
        loadCatalog(xmlFile, null, pm);
        logger.exiting(CLASSNAME,"updateCatalog");
    }
    
    /**
     * Update the Composite Application categories with the contents of the xmlFile.
     * 
     */
         
    public void updateCategories(URL xmlFile, IProgressMonitor pm) throws IllegalArgumentException, CompositeApplicationException {
        logger.entering(CLASSNAME,"updateCategories",xmlFile);
        // Same shared-catalog path as updateCatalog; categories are parsed but never compared with
        // earlier ones.
        loadCategories(xmlFile, null, pm);
        logger.exiting(CLASSNAME,"updateCategories");
    }
    
    public void makeApplicationAvailableOffline(GUID appId, HashMap props, int flagQuota, boolean nagHead, IProgressMonitor monitor) 
        throws IllegalArgumentException, CompositeApplicationException {
    
        // The lookup is made under the CAI service's lock. An unknown GUID ends in a message-less
        // IllegalArgumentException before any sync registration happens.
        CompositeApplication application = getApplication(appId);
        
        if (application == null) {
            throw new IllegalArgumentException();
        }
        
        doMakeApplicationAvailableOffline(application, props, flagQuota, nagHead, monitor);
    }
    
    public void makeApplicationUnAvailableOffline(GUID appId, IProgressMonitor monitor)
		throws IllegalArgumentException, CompositeApplicationException {
		logger.entering(CLASSNAME,"makeApplicationUnAvailableOffline",appId);   
		// getCatalogEntry throws IllegalArgumentException when the GUID is not in the plugin's
		// catalog, so an unknown ID never reaches the sync service.
		doMakeApplicationUnAvailableOffline(getCatalogEntry(appId), monitor);
		logger.exiting(CLASSNAME,"makeApplicationUnAvailableOffline");
	}
  
	/**
	 * Does nothing at all when no ApplicationSyncServiceImpl instance exists. Otherwise the entry
	 * is unregistered from sync first, and only then are the component instances of the installed
	 * application removed, its flag cleared and the changed object written back to the CAI
	 * service.
	 */
	private synchronized void doMakeApplicationUnAvailableOffline(CompositeApplicationEntry entry, IProgressMonitor monitor) 
		throws CompositeApplicationException {
		logger.entering(CLASSNAME,"doMakeApplicationUnAvailableOffline",entry);  
		GUID appId = entry.getId();
		CompositeApplication application = null;
		ApplicationSyncServiceImpl appSyncService = ApplicationSyncServiceImpl.getInstance();

		if (appSyncService != null) {
			appSyncService.unregisterFromSync(entry);
			// The catalog entry may exist without an installed application; in that case only the
			// sync registration is dropped.
			application = getApplication(appId);

			if (application != null) {
				removeComponentInstances(application);
				application.markNotOfflineAvailable();
				// putApplication stores the changed offline flag; without it the CAI service would
				// keep reporting the application as offline-available.
				CaiPlugin.getDefault().getCAIService().putApplication(application);
			}
		}
		logger.exiting(CLASSNAME,"doMakeApplicationUnAvailableOffline",entry); 
    }
    
    /**
     * The application moves to the "offline requested" state before the sync service is even
     * checked. If no sync service exists, or registerForSync throws, it stays in that state and is
     * not written back with putApplication.
     */
    private synchronized void doMakeApplicationAvailableOffline(CompositeApplication application, HashMap props, int flagQuota, boolean nagHead, IProgressMonitor monitor) 
		throws CompositeApplicationException {
			application.markOfflineRequested();
			ApplicationSyncServiceImpl appSyncService = ApplicationSyncServiceImpl.getInstance();
			  
			if (appSyncService != null) {
				appSyncService.registerForSync(application,props, flagQuota, nagHead);
				// Marked available only after registration returned normally. The CAI service then
				// receives the updated object.
				application.markOfflineAvailable();
				CaiPlugin.getDefault().getCAIService().putApplication(application);
			}
    }
    
    public synchronized void registerForSync(URL catalogURL) throws CompositeApplicationException {
        logger.entering(CLASSNAME,"registerForSync",catalogURL);
        
        CatalogSyncServiceImpl syncService = null;
        
        try {
            // The cast assumes the singleton is a CatalogSyncServiceImpl; a failed cast, like any
            // other exception in this block, is rethrown as CompositeApplicationException.
            syncService = (CatalogSyncServiceImpl) CatalogSyncServiceImpl.getInstance();
            
            String[] currentlyRegistered = syncService.getUris();
            
            // Walks every registered sync unit and considers only the catalog kind. A unit whose
            // URL string matches exactly is reported on standard output, but registration below
            // proceeds either way.
            for (int i = 0; i < currentlyRegistered.length; i++) {
                SUSyncData syncData = syncService.getSyncData(currentlyRegistered[i]);
                
                if (!(syncData instanceof CatalogSyncData)) {
                    continue;
                }
                
                CatalogSyncData catalogSyncData = (CatalogSyncData) syncData;
                
                // Plain string comparison: URLs differing only in letter case or an explicit
                // default port count as different.
                if (catalogURL.toString().equals(catalogSyncData.getURL().toString())) {
                    System.out.println("Found sync unit matching URL: "+catalogURL.toString()); //$NON-NLS-1$
                }
            }
            
            // The same catalog URL is registered under two sync names, so it ends up in two
            // separate sync units.
            syncService.registerForSync(catalogURL, "CAICatalog"); //$NON-NLS-1$
            syncService.registerForSync(catalogURL, "MyClient"); //$NON-NLS-1$
            
        } catch (Exception e) {
            
            CompositeApplicationException caiAppException = new CompositeApplicationException(e);
            logger.throwing(CLASSNAME,"registerForSync",caiAppException);
            throw caiAppException;
        }
        logger.exiting(CLASSNAME,"registerForSync");
    }
    
    public synchronized void deregisterFromSync() {
    	logger.entering(CLASSNAME,"deregisterFromSync");
    	// Three unregistrations: two names generated by the service and the literal
    	// "CAIHierarchy".
    	CatalogSyncServiceImpl service =  ((CatalogSyncServiceImpl)CatalogSyncServiceImpl.getInstance());

		service.unregisterFromSync(service.generateMyClientJobName());
		service.unregisterFromSync(service.generateCatalogsJobName());
		service.unregisterFromSync("CAIHierarchy"); //$NON-NLS-1$
        logger.exiting(CLASSNAME,"deregisterFromSync");
    }
    

    /**
     * Resolves a GUID to its entry in the plugin's shared catalog. A GUID with no entry produces
     * an IllegalArgumentException whose message is the GUID text, which is logged as thrown.
     */
    private CompositeApplicationEntry getCatalogEntry(GUID appId) throws IllegalArgumentException {
		logger.entering(CLASSNAME,"getCatalogEntry",appId);
        CompositeApplicationEntry entry = caiPlugin.getCatalogService().getApplicationByGUID(appId);

        if (entry == null) {
            IllegalArgumentException illegalArgumentException = new IllegalArgumentException(appId.toString());
            logger.throwing(CLASSNAME,"getCatalogEntry",illegalArgumentException);            
            throw illegalArgumentException;
        }        
        logger.exiting(CLASSNAME,"getCatalogEntry",entry);
        
        return entry;
    }  

    /**
     * Fetches the Composite Application Catalog and registers it if
     * it has not already been loaded.
     * 
     * @param catalogURL the URL from which the catalog file will
     * 					 be loaded. Must not be null.
     * @param categoryURL the URL from which the category file will
     * 					  be loaded. Can be null if categories not needed.
     * @param pm the progress monitor to use for reporting progress to the user. It is the
     * 			 callers responsibility to call done() on the given monitor. Accepts null, indicating 
     * 			 that no progress should be reported and that the operation cannot be canceled, subject
     * 			 to load function for SU(Service Unit) which haven't taken null IProgressMonitor into 
     * 			 account.
     * @return the complete Catalog.
     * @throws CompositeApplicationException if the Catalog could not be loaded or cannot be parsed
     */

	public CompositeApplicationCatalogService getCatalog(URL catalogURL,
			URL categoryURL, IProgressMonitor pm)
			throws CompositeApplicationException {

		// A brand-new catalog service is filled instead of the shared one. Because loadCatalog is
		// given a non-null catalog, no comparison with earlier contents and no uninstall of
		// vanished applications happens.
		CompositeApplicationCatalogService catalog = DefaultCompositeApplicationCatalogServiceImpl
				.getNewInstance();

		loadCatalog(catalogURL, catalog, pm);
		// Runs only after the catalog loaded without an exception; a catalog failure means
		// categories are never fetched.
		loadCategories(categoryURL, catalog, pm);

		return catalog;

	}

    /**
     * Fetches and parses a catalog document into either the given catalog or the plugin's shared
     * one. Steps: version check, clone of the current contents, conditional fetch, parse,
     * comparison (shared catalog only), URL cache update and, last, a "CatalogUpdated" event.
     * Failures are turned into CompositeApplicationException.
     */
    private void loadCatalog(URL catalogURL, CompositeApplicationCatalogService suppliedCatalog, IProgressMonitor pm)
        throws CompositeApplicationException {

        logger.entering(CLASSNAME, "loadCatalog", catalogURL); //$NON-NLS-1$

        try {
        	
            // Runs before anything is locked or fetched; a CompositeApplicationException from here
            // takes the first catch block, including the home-portal account check.
            validateCatalogVersion(catalogURL);
            
            CompositeApplicationCatalogService catalogServiceInUse = suppliedCatalog;

            if (catalogServiceInUse == null) {
            	catalogServiceInUse = caiPlugin.getCatalogService();
            }
            
            // Fetch, parse and comparison all happen while holding the catalog service's monitor,
            // so other code locking the same object never sees a half-parsed catalog.
            synchronized (catalogServiceInUse) {
            
                if (logger.isLoggable(Level.FINEST)) {
                    logger
                        .logp(
                            Level.FINEST,
                            CLASSNAME,
                            "loadCatalog", "Attempting to load catalog from " + catalogURL.toExternalForm()); //$NON-NLS-1$ //$NON-NLS-2$
                }
                
                // The snapshot is taken before parsing so that processCatalogChanges can compare
                // the entries as they were against the parsed result. It is null on the first load
                // of this URL or when the catalog cannot be cloned, and a null snapshot skips the
                // comparison.
                CompositeApplicationCatalog existingCatalog = cloneCatalog(catalogServiceInUse.getCatalog(catalogURL));
                
                long catalogLoadingStartedAt = System.currentTimeMillis();
                
                if (logger.isLoggable(Level.FINEST)) {
                    logger
                        .logp(
                            Level.FINEST,
                            CLASSNAME,
                            "loadCatalog", "Catalog loading started at " + getDateFormatter().format(new Date(catalogLoadingStartedAt))); //$NON-NLS-1$ //$NON-NLS-2$
                }
                // A null stream means there is nothing new to parse. The method then returns
                // without parsing, updating UrlMapCache or firing "CatalogUpdated".
                InputStream catalogXML = CaiPlugin.getAppLoader().retrieveXMLConditionally(catalogURL, false, pm);

                if (catalogXML == null) {
                    // parsing not required.
                    logger.exiting(CLASSNAME, "loadCatalog", "Input stream returned was null"); //$NON-NLS-1$ //$NON-NLS-2$
                    return;
                }

                long catalogLoadingCompletedAt = System.currentTimeMillis();
                
                if (logger.isLoggable(Level.FINEST)) {
                    logger
                        .logp(
                            Level.FINEST,
                            CLASSNAME,
                            "loadCatalog",
                            "Catalog finished loading at " + getDateFormatter().format(new Date(catalogLoadingCompletedAt)) + ".  Milliseconds to load Catalog " //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
                                + (catalogLoadingCompletedAt - catalogLoadingStartedAt));
                }
                
                // parse Catalog
                CatalogParser.parseCatalogXML(new InputSource(catalogXML), catalogURL, suppliedCatalog, pm);
                
                long catalogParsingCompletedAt = System.currentTimeMillis();
                
                if (logger.isLoggable(Level.FINEST)) {
                    logger
                        .logp(
                            Level.FINEST,
                            CLASSNAME,
                            "loadCatalog", "Catalog finished parsing at " + getDateFormatter().format(new Date(catalogParsingCompletedAt)) + ".  Milliseconds to parse Catalog " //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
                                + (catalogParsingCompletedAt - catalogLoadingCompletedAt));
                }

                // Removal of vanished applications runs only for the shared catalog and only when
                // a snapshot exists. A first-time load of a catalog therefore never uninstalls
                // anything.
                if (suppliedCatalog == null && existingCatalog != null) {
                    processCatalogChanges(existingCatalog, catalogServiceInUse.getCatalog(catalogURL));
                }
                // The catalog URL is recorded as a string; loadCategories records its URL as a URL
                // object.
                UrlMapCache.INSTANCE.addCatalogUrl(catalogURL.toString());
            }

            // The event is sent after the catalog monitor is released, so listeners that read the
            // catalog do not wait on this thread's lock.
            this.notifyListeners(new CompositeApplicationEventImpl("CatalogUpdated", null, catalogURL)); //$NON-NLS-1$
        }
        catch (CompositeApplicationException e) {
            // Logged at SEVERE here, whereas loadCategories logs the same situation as a WARNING.
            logger.logp(
                Level.SEVERE,
                CLASSNAME,
                "loadCatalog", e.getLocalizedMessage(), e); //$NON-NLS-1$
            // badHomePortalAccount always unregisters this catalog URL. When it returns a message,
            // a new exception carrying only that message is thrown in place of the original one.
            String badUrl = badHomePortalAccount(catalogURL);
            if (badUrl != null) {
                CompositeApplicationException caiAppException = new CompositeApplicationException(badUrl);
                logger.throwing(CLASSNAME, "loadCatalog", caiAppException); //$NON-NLS-1$                
                throw caiAppException;
            }
            logger.throwing(CLASSNAME, "loadCatalog", e); //$NON-NLS-1$   
            throw e;
        }
        catch (Exception e) {

            // Any non-CompositeApplicationException failure, such as a parser or I/O error,
            // unregisters the catalog URL and is wrapped with a localized message naming the URL.
            PortalCaiURL.removeRegisteredCatalog(catalogURL);
            
            String errorMessage = NLS.bind(Messages.err_compositeapplicationadapterserviceimpl_failed_to_load_catalog_from_url, catalogURL
                .toExternalForm());
                          
            logger
                .logp(
                    Level.SEVERE,
                    CLASSNAME,
                    "loadCatalog", errorMessage, e); //$NON-NLS-1$

            CompositeApplicationException caiAppException = new CompositeApplicationException(
                errorMessage,
                e);
            logger.throwing(CLASSNAME, "loadCatalog", caiAppException); //$NON-NLS-1$     
            throw caiAppException;
        }
        logger.exiting(CLASSNAME, "loadCatalog"); //$NON-NLS-1$
    }
    
    /**
     * Returns an independent copy of a catalog for later comparison. It returns null when there is
     * no catalog, or when the catalog is not CloneableCatalog, in which case a warning is logged
     * as well.
     */
    private CompositeApplicationCatalog cloneCatalog(CompositeApplicationCatalog existingCatalog) {

        CompositeApplicationCatalog clonedCatalog = null;
        
        if (existingCatalog != null) {
            if (existingCatalog instanceof CloneableCatalog) {
                CloneableCatalog cloneableCatalog = (CloneableCatalog)existingCatalog; 
                clonedCatalog = cloneableCatalog.cloneCatalog();                
            } else {
                logger.logp(
                    Level.WARNING,
                    CLASSNAME,
                    "cloneCatalog", Messages.warn_compositeapplicationadapterserviceimpl_unable_to_clone_catalog); //$NON-NLS-1$
            }
        } 
        
        return clonedCatalog;
    }

    /**
     * Check for differences between existing catalog and new catalog
     * and generate appropriate events if required. 
     * @param existingCatalog - clone of copy of existing catalog
     * @param referenceToCurrentCatalog - reference to current catalog.
     * This may have changed by the time this method executes.
     * @throws CompositeApplicationException
     */
    
    private void processCatalogChanges(
        CompositeApplicationCatalog existingCatalog,
        CompositeApplicationCatalog referenceToCurrentCatalog) throws CompositeApplicationException {
        // Worked example: the snapshot lists A, B and C, and the parsed catalog holds B (the same
        // object) and C' (a new object for C). Pass one queues A for deletion. Pass two leaves B
        // alone and copies C's offline attribute to C'. A is then removed from the current catalog
        // and uninstalled with the action taken from the preference.
        logger.entering(CLASSNAME,"processCatalogChanges",new Object[]{existingCatalog, referenceToCurrentCatalog});
        // Collected first and acted on only after both passes, so removals never interleave with
        // the scans over the snapshot.
        List deletions = new ArrayList(1);
        // referenceToCurrentCatalog could have already changed by the time this executes.
        synchronized (referenceToCurrentCatalog) {
            // The scan runs over the snapshot, not the current catalog, so entries added by the
            // new document are never candidates for deletion.
            Collection activeApplications = existingCatalog.getApplications();
            Iterator it = activeApplications.iterator();
            while (it.hasNext()) {
                CompositeApplicationEntry ce = (CompositeApplicationEntry) it.next();
                //check if application needs to be removed
                GUID id = ce.getId();
                CompositeApplicationEntry newApp = referenceToCurrentCatalog.getApplication(id);
                if (newApp == null) {
					deletions.add(id);
					if (logger.isLoggable(Level.FINEST)) {
						logger.logp(
							Level.FINEST,
							CLASSNAME,
							"processCatalogChanges", "Application " + id + " will be deleted because it does not occur in new catalog."); //$NON-NLS-1$ //$NON-NLS-2$
                    }
                }
            }
                
            // Second pass covers applications still listed; none of them is queued. When the
            // entry objects differ, the offline flag is carried over through copyAttributes.
            Collection activeApplications2 = existingCatalog.getApplications();
            Iterator it2 = activeApplications2.iterator();
            while (it2.hasNext()) {
                CompositeApplicationEntry ce = (CompositeApplicationEntry) it2.next();
                //check if application needs to be removed
                GUID id = ce.getId();
                CompositeApplicationEntry newApp = referenceToCurrentCatalog.getApplication(id);
                if (newApp != null) {
					// Identity comparison: only a distinct entry object for the same GUID receives
					// copied attributes.
					if (ce == newApp) {
						// the same entry object appears in both catalogs,
						// so there are no attributes to copy.
						if (logger.isLoggable(Level.FINEST)) {
							logger.logp(
								Level.FINEST,
								CLASSNAME,
								"processCatalogChanges", "Application " + id + " is unchanged in new catalog."); //$NON-NLS-1$ //$NON-NLS-2$
                            }
                        }
                        else {
							if (logger.isLoggable(Level.FINEST)) {
								logger.logp(
									Level.FINEST,
									CLASSNAME,
									"processCatalogChanges", "Copying attributes From " + ce.getName() + " To " + newApp.getName()); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
							}
							copyAttributes(ce, newApp);
                        }
                }
                
            }

            Iterator itd = deletions.iterator();
            while (itd.hasNext()) {
                GUID id = (GUID) itd.next();
                
                // Removal is called for each queued GUID while the current catalog is still
                // locked.
                referenceToCurrentCatalog.removeEntry(id);
                
                if (logger.isLoggable(Level.FINEST)) {
                    logger.logp(
                        Level.FINEST,
                        CLASSNAME,
                        "processCatalogChanges", "Application " +id+ " deleted from catalog."); //$NON-NLS-1$ //$NON-NLS-2$
                }
            }
            
        }

        // The feature action for removed applications comes from the uninstallBehavior preference.

        FeatureAction action = FeatureAction.UNINSTALL;
        // Reads the string preference "uninstallBehavior" of the "com.ibm.rcp.portal.app" node,
        // with "uninstall" as the default. It is read even when nothing is queued for deletion.
        String uninstallBehavior = Platform.getPreferencesService().getString(
				"com.ibm.rcp.portal.app", "uninstallBehavior", //$NON-NLS-1$ //$NON-NLS-2$
				"uninstall", null); //$NON-NLS-1$

        try {
          // The text is upper-cased and matched against the enum constant names, so "ignore"
          // becomes IGNORE and "Uninstall" becomes UNINSTALL. Any name that is not a constant
          // falls back to UNINSTALL after a warning.
          action = FeatureAction.valueOf(uninstallBehavior.toUpperCase());
        }
        catch (IllegalArgumentException ex) {
          logger.logp(
            Level.WARNING,
            CLASSNAME, "processCatalogChanges",//$NON-NLS-1$
            NLS.bind(Messages.warning_bad_uninstall_preference, uninstallBehavior));
          action = FeatureAction.UNINSTALL;
        }
        
        // Uninstall failures are logged as warnings and not rethrown, so the catalog load itself
        // still counts as successful.
        if ( deletions.size() > 0 ) {
          GUID[] ids = new GUID[deletions.size()];
          deletions.toArray(ids);
          try {
            uninstallApplications(ids, action);
          }
          catch (Exception e) {
            logger.logp(
                Level.WARNING,
                CLASSNAME,
                "processCatalogChanges",  //$NON-NLS-1$
                e.getLocalizedMessage(),
                e);
          }
        }
        
        logger.exiting(CLASSNAME,"processCatalogChanges");
    }
    
    /**
     * Removes the installed application that was loaded from this URL. It does nothing when no
     * application is registered for it; doLoadApplication uses it when the application's source
     * reports NotFoundException.
     */
    private void uninstallApplication(URL caServiceUnitURL, FeatureAction action) throws CompositeApplicationException {
        logger.entering(CLASSNAME,"uninstallApplication",caServiceUnitURL); //$NON-NLS-1$
        CompositeApplicationService caService = caiPlugin.getCAIService();
        CompositeApplication application = caService.getApplication(caServiceUnitURL);

        if (application != null) {
            doRemoveApplications(caService,  new GUID [] { application.getId() }, new CompositeApplicationEntry[] { application }, action );
        }
        logger.exiting(CLASSNAME,"uninstallApplication"); //$NON-NLS-1$
        
    }

    /**
     * Resolves each GUID to an installed application or, failing that, to an entry still pending
     * in CaXmlLoader. It then hands the parallel arrays to doRemoveApplications. GUIDs found in
     * neither place are set to null in the caller's own array, so the caller sees its array
     * changed.
     */
    public void uninstallApplications(GUID [] ids, FeatureAction action) {
        
        // The FINER trace lists every requested GUID and the action name. It runs before any
        // resolution, so unresolved GUIDs appear too.
        if (logger.isLoggable(Level.FINER)) {
            StringBuilder logString = new StringBuilder(400);

            logString.append("Applications:\n"); //$NON-NLS-1$
            for(GUID str : ids) {
                logString.append('\t').append(str).append('\n'); //$NON-NLS-1$
            }
            logString.append("Action: ").append(action.getAction());
            
            logger.entering(CLASSNAME,"uninstallApplications", logString.toString());   //$NON-NLS-1$
        }
        

        CompositeApplicationService caService = caiPlugin.getCAIService();
        // Index-aligned with ids: slot i holds the entry for ids[i], or stays null when ids[i] is
        // set to null below.
        CompositeApplicationEntry entries [] = new CompositeApplicationEntry[ids.length]; 
        
        // The counter lives in a one-element array but advances exactly like an ordinary int index
        // from 0 to ids.length - 1.
        for ( int idex [] = { 0 };  idex[0] < ids.length; idex[0]++ ) {
  
            GUID id = ids[idex[0]] ; 

            CompositeApplication ca = caService.getApplication(id);
            if ( ca != null ) {
                entries[idex[0]] = ca;
            }
            else {
                // An application still being provisioned is not yet in the CAI service; its
                // pending entry is used so that doRemoveApplications can cancel the provisioning.
                CompositeApplicationEntry pendingEntry = CaXmlLoader.getInstance().getPended(id);
                if ( pendingEntry != null ) {
                    logger.logp(
                        Level.FINEST,
                        CLASSNAME,
                        "uninstallApplications", "Found " + id + " in the pending list"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
                    entries[idex[0]] = pendingEntry;
                }
                else {
					ids[idex[0]] = null;
					logger.logp(
						Level.FINEST,
						CLASSNAME,
						"uninstallApplications", "Unable to find " + id + " in either known or pended lists"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
                }
            }            
        }

        doRemoveApplications(caService, ids, entries, action);
        
        logger.exiting(CLASSNAME,"uninstallApplications");
    }

	/**
	 * Only "com.ibm.portal.client.availableOffline" is carried over, and only when the old entry
	 * has a non-null value for it. Otherwise the new entry keeps whatever it already had.
	 */
	private void copyAttributes(CompositeApplicationEntry existingEntry,
			CompositeApplicationEntry newEntry) {
        String offlineStatus = "com.ibm.portal.client.availableOffline"; //$NON-NLS-1$
        if (existingEntry.getAttribute(offlineStatus) != null) {
            newEntry.setAttribute(offlineStatus, existingEntry.getAttribute(offlineStatus));
        }
    }

    /**
     * Removes applications in four phases over the index-aligned ids and entries arrays. Locked
     * ones are parked until unlocked; the rest are taken offline and removed from the CAI service;
     * features are processed; then caches are cleared or pending provisioning is cancelled. A null
     * in ids means "skip this slot", and the method writes such nulls into the caller's arrays.
     */
    private void doRemoveApplications(CompositeApplicationService caService, GUID[] ids, CompositeApplicationEntry[] entries, FeatureAction action) {
        if (logger.isLoggable(Level.FINER)) {
            StringBuilder logString = new StringBuilder(400);

            logString.append("Applications:\n"); //$NON-NLS-1$
            for(GUID str : ids) {
                logString.append('\t').append(str).append('\n'); //$NON-NLS-1$
            }
            logString.append("Action: ").append(action.getAction());
            
            logger.entering(CLASSNAME,"doRemoveApplications", logString.toString());   //$NON-NLS-1$
        }

        // program defensively in case the application is shared or in use.

        // Reject any applications that are locked

        CompositeApplication currentApp;
        // Entries that are not Lockable, or are not locked, pass straight on to removal.
        for (int i = 0; i < ids.length; i++) {
            if (!(entries[i] instanceof Lockable) ||
                !((Lockable)entries[i]).isLocked()) {
                continue;
            }
            
            //this is a locked app
            logger.logp(
                Level.FINER,
                CLASSNAME, "doRemoveApplications", //$NON-NLS-1$
                "Application " + ids[i] + " is locked and won't be uninstalled"); //$NON-NLS-1$ //$NON-NLS-2$
            ((Lockable)entries[i]).addUnlockListener(this);
            // This object is registered as the unlock listener on the entry, and the requested
            // action is recorded, so applicationUnlocked can repeat the removal with the same
            // action later.
            deletionRequestsPendingUnlock.put(ids[i], action);
            ids[i] = null;  // Cause the uninstall loop to ignore this element
            entries[i] = null;
        }
        
        //first clean up the application:
        //1. Making it unavailable offline if needed
        //2. Removing the app from the cai service
        
        for (int i = 0; i < ids.length; i++) {
            // Skips slots nulled as locked here or as unresolved by uninstallApplications.
            if (ids[i] == null)
                continue;
            
            // Only installed applications can be offline-available; pending entries go straight to
            // removal from the CAI service.
            if (entries[i] instanceof CompositeApplication &&
                ((CompositeApplication)entries[i]).isAvailableOffline())
            {
                try {
                    // A failure to take the application offline is logged at FINE and does not
                    // stop its removal from the CAI service.
                    doMakeApplicationUnAvailableOffline(entries[i], null);
                } catch (CompositeApplicationException e1) {
                    logger.logp(
                        Level.FINE,
                        CLASSNAME,
                        "doRemoveApplications", "An exception occurred making application " + ids[i] + " unavailable offline", e1);  //$NON-NLS-1$//$NON-NLS-2$//$NON-NLS-3$
                }
            }

            try {
                // Each removal failure is logged and the loop carries on with the next
                // application, so one bad entry cannot block the others.
                caService.removeApplication(ids[i]);
            } catch (CompositeApplicationException e) {
                logger.logp(
                    Level.FINE,
                    CLASSNAME,
                    "doRemoveApplications", "An exception occurred during application removal for application " + ids[i], e);  //$NON-NLS-1$//$NON-NLS-2$
            }
        }

        // next clean up features


        try {
            // IGNORE leaves installed features untouched. Other actions get the whole entries
            // array, including null slots for locked or unresolved applications.
            if ( action !=  FeatureAction.IGNORE )
                processFeatures(action, entries);
        }
        catch (CompositeApplicationException e) {
            logger.logp(
                Level.FINE,
                CLASSNAME,
                "doRemoveApplications", "An exception occurred during feature removal", e);  //$NON-NLS-1$//$NON-NLS-2$
        }

        // Send the notifications on a separate thread
        class NotifyThread extends Thread {
            /**
             * Keyed by application URL in insertion order. Events go out in removal order, and two
             * removed applications with the same URL yield a single event carrying the later GUID.
             */
            private Map guids = new LinkedHashMap();

            public void addGuid(URL url, GUID id)
            {
                guids.put(url,id);
            }

            /**
             * Each stored pair becomes an "ApplicationDeleted" event sent through the shared
             * listener helper.
             */
            public void run()
            {
                Iterator it = guids.entrySet().iterator();
                while (it.hasNext()) {
                    Map.Entry entry = (Map.Entry)it.next();
                    notifyListeners(new CompositeApplicationEventImpl(
                            "ApplicationDeleted",  //$NON-NLS-1$
                            (GUID)entry.getValue(), 
                            (URL)entry.getKey()) );
                }
            }
        }

        // Collects installed applications only; pending ones get no deletion event, because they
        // are cancelled instead.
        NotifyThread notifier = new NotifyThread();
        for (int i = 0; i < ids.length; i++) {
            if ( ids[i] == null  )
                continue;
                
            // Installed applications are dropped from the URL caches; anything else in a live slot
            // is a pending entry from CaXmlLoader and has its provisioning cancelled.
            if ( entries[i] instanceof CompositeApplication ) {
                currentApp = (CompositeApplication)entries[i];
                GUID appId = ids[i]; 
    
                // Remove the application from the UrlMapCache
                URL appURL = currentApp.getURL();

                // Remove the URL from the CaXmlManager before calling removeURL
                CaXmlManager.getInstance().remove(appURL);
                
                // Called after CaXmlManager.remove, as the existing note requires.
                UrlMapCache.INSTANCE.removeURL(appURL);
    
                notifier.addGuid(appURL, appId);
            }
            else {
                doRemovePendingApplication(entries[i]);
            }
        }

        // The thread is started even when no application was queued, in which case run finds an
        // empty map and ends at once. Listeners therefore run on another thread, after this method
        // has returned.
        notifier.start();
        
        logger.exiting(CLASSNAME,"doRemoveApplications"); //$NON-NLS-1$
    }

    /**
     * Cancels the provisioning of an application that was never installed. A single "cancel"
     * request whose ID is the GUID text is sent through the provisioning service, and the loader
     * then forgets the entry's URL.
     */
    private void doRemovePendingApplication(CompositeApplicationEntry entry) 
    {
        logger.entering(CLASSNAME,"doRemovePendingApplication", entry.getId());   //$NON-NLS-1$

        CaXmlLoader loader = CaXmlLoader.getInstance();

        ProvisioningRequest request = new ProvisioningRequest();
        request.setAction("cancel"); //$NON-NLS-1$
        request.setId(entry.getId().toString());
    
        ProvisioningRequest[] requests = { request };
        
        ProvisioningService instance = ProvisioningServiceFactory.getInstance();
        // The title is localized for the default locale; when none exists, the entry's name is
        // passed to the provisioning service instead.
        String title = DisplayLocalizedDescriptor.getLocalizedTitle(entry, Locale.getDefault());
        if ( title == null )
            title = entry.getName();
        
        IStatus result = instance.process(requests, entry.getId().toString(), null, title, null, false);
        // A non-OK status is only logged at FINE; the loader entry is removed regardless.
        if ( !result.isOK() ) {
            // Should not get here... but log it if we do
            logger.logp(
                Level.FINE, CLASSNAME, "doRemovePendingApplication", //$NON-NLS-1$
                   "The request to cancel a pending application provisioning received the unexpected status result : " //$NON-NLS-1$
                    + result.toString());
        }
        loader.remove(entry.getURL());
        
        logger.exiting(CLASSNAME,"doRemovePendingApplication");//$NON-NLS-1$
    }
    /* 
     * Removes the instances of all business components of the application.
     */
    private void removeComponentInstances(CompositeApplication application) throws CompositeApplicationException {
    	// Each business component is handled in turn; removeComponentInstance logs its own
    	// failures, so one failing component does not stop the loop.
    	for (Iterator iterator = application.getBusinessComponents().iterator(); iterator.hasNext();) {
    		BusinessComponent businessComponent = (BusinessComponent) iterator.next();

    		removeComponentInstance(businessComponent);
    	}
    }

    /**
     * Deregisters the subscriptions of the component and removes its
     * instance through the component's handler.
     * 
     * @param businessComponent
     * @throws CompositeApplicationException 
     */
    private void removeComponentInstance(BusinessComponent businessComponent) throws CompositeApplicationException {
    	
    	// The handler decides what cleanup is possible. Without one, only a warning is logged,
    	// because none of the deregistration or removal calls can be made.
    	Object service = businessComponent.getHandler();
    	
    	if (service == null) {
    		logger.logp(
    				Level.WARNING,
    				CLASSNAME, 
    				"removeComponentInstance", //$NON-NLS-1$    				
    				NLS.bind(Messages.warn_compositeapplicationadapterserviceimpl_no_handler_found, businessComponent.getId().toString())
    		);

    		// cannot remove instance as methods on the Lifeycle are not available.
			return;
    	}

		// The three checks below are independent. A handler implementing both CopyOfSynchronizable
		// and Synchronizable has deRegisterSubscription called twice, and each failure is logged
		// as a warning before the next step runs.
		if (service instanceof CopyOfSynchronizable) {
    		CopyOfSynchronizable copyOfSynchronizable = (CopyOfSynchronizable) service;
    		
    		try {
    			copyOfSynchronizable.deRegisterSubscription(null, businessComponent.getId().toString());
    		} catch (Exception e) {
    			Object[] substitionObjects = {businessComponent.getId().toString(), service.toString()};
          		 logger.logp(
            				Level.WARNING,
            				CLASSNAME, 
            				"removeComponentInstance", //$NON-NLS-1$
            				NLS.bind(Messages.warn_compositeapplicationadapterserviceimpl_exception_deregistering, substitionObjects), //$NON-NLS-1$
            				e
            		);
       		}   			
		}

    	if (service instanceof Synchronizable) {

    		Synchronizable synchronizable = (Synchronizable) service; 
    	
    		try {
    			synchronizable.deRegisterSubscription(null, businessComponent.getId().toString());
    		} catch (Exception e) {
    			Object[] substitionObjects = {businessComponent.getId().toString(), service.toString()};
    		 
    			logger.logp(
    				Level.WARNING,
    				CLASSNAME, 
    				"removeComponentInstance", //$NON-NLS-1$
    				NLS.bind(Messages.warn_compositeapplicationadapterserviceimpl_exception_deregistering, substitionObjects), //$NON-NLS-1$
    				e
    			);
    		}   			
    	}

    	// Instance removal comes last, after any subscriptions for the component's ID have been
    	// deregistered.
    	if (service instanceof Lifecycle) {
			try {
				((Lifecycle)service).removeInstance(businessComponent.getId().toString());
			} catch (Exception e) {
				Object[] substitionObjects = {businessComponent.getId().toString(), service.toString()};
     		 
 				logger.logp(
 					Level.WARNING,
 					CLASSNAME, 
 					"removeComponentInstance", //$NON-NLS-1$
 					NLS.bind(Messages.warn_compositeapplicationadapterserviceimpl_exception_removing, substitionObjects), //$NON-NLS-1$
 					e
 				);
 			}
    	}
    }


    /**
     * Loads the Categories from the URL and registers them if
     * they have not already been loaded.
     * @param categoryURL the url from which the category file will
     * 					  be loaded.
     * @param pm the progress monitor to use for reporting progress to the user.
     * @throws CompositeApplicationException if there is an error while loading the category
     * document.
     */
        
    private void loadCategories(URL categoryURL, CompositeApplicationCatalogService suppliedCatalog, IProgressMonitor pm)
        throws CompositeApplicationException {

        logger.entering(CLASSNAME, "loadCategories", categoryURL);         //$NON-NLS-1$

        try {
        	
            // Same version-check-first order as loadCatalog; a CompositeApplicationException here
            // takes the first catch block below.
            validateCategoryVersion(categoryURL);
            
            CompositeApplicationCatalogService catalogServiceInUse = suppliedCatalog;

            if (catalogServiceInUse == null) {
            	catalogServiceInUse = caiPlugin.getCatalogService();
            }
            
            boolean parsed = false;
            
            // Categories are fetched and parsed under the catalog service's monitor. There is no
            // snapshot and no comparison, so category entries are never removed here.
            synchronized (catalogServiceInUse) {                
                InputStream catalogXML = CaiPlugin.getAppLoader().retrieveXMLConditionally(categoryURL, false, pm);

                if (catalogXML != null) {
                    // parse categories
                    CatalogParser.parseCategoriesXML(new InputSource(catalogXML), categoryURL, suppliedCatalog, pm);

                    UrlMapCache.INSTANCE.addCategoryUrl(categoryURL);
                    // The flag keeps "CatalogUpdated" from firing when the conditional fetch
                    // returned null, that is, when nothing was parsed.
                    parsed = true;
                }
            }
            
            // Only send an event if a parse took place.
            if (parsed) {
                this.notifyListeners(new CompositeApplicationEventImpl("CatalogUpdated", null, categoryURL)); //$NON-NLS-1$
            }
        }
        catch (CompositeApplicationException e) {

            // The message is logged at WARNING; the thrown exception is either the original one
            // or, for a misconfigured home portal account, a new one holding only the account
            // message.
            String errorMessage = NLS.bind(
                Messages.warn_compositeapplicationadapterserviceimpl_failed_to_load_categories_from_url,
                categoryURL.toExternalForm());
          
            logger
                .logp(
                    Level.WARNING,
                    CLASSNAME,
                    "loadCategories", errorMessage, e); //$NON-NLS-1$
            String badUrl = badHomePortalAccount(categoryURL);
            if (badUrl != null) {
                CompositeApplicationException caiAppException = new CompositeApplicationException(badUrl);
                logger.throwing(CLASSNAME, "loadCategories", caiAppException); //$NON-NLS-1$                
                throw caiAppException;
            }
            logger.throwing(CLASSNAME, "loadCategories", e); //$NON-NLS-1$   
            throw e;
        }
        catch (Exception e) {

            // Unexpected failures unregister the category URL and are wrapped with the same
            // localized message that is logged.
            PortalCaiURL.removeRegisteredCatalog(categoryURL);
            
            String errorMessage = NLS.bind(
                Messages.warn_compositeapplicationadapterserviceimpl_failed_to_load_categories_from_url,
                categoryURL.toExternalForm());
            
            logger
                .logp(
                    Level.WARNING,
                    CLASSNAME,
                    "loadCategories", errorMessage, e); //$NON-NLS-1$

            CompositeApplicationException caiAppException = new CompositeApplicationException(
                errorMessage,
                e);
            logger.exiting(CLASSNAME, "loadCategories", caiAppException); //$NON-NLS-1$ 
            throw caiAppException;
            
        }        
        
        logger.exiting(CLASSNAME, "loadCategories"); //$NON-NLS-1$
    }

    // this method gets the application from CAIService in a synchronized fashion.
    // the intent is to return a reference if it exists.
    
    private CompositeApplication getApplication(GUID id) {
        
        CompositeApplication app;

        CompositeApplicationService caiService = caiPlugin.getCAIService();

        // Locking the CAI service keeps the lookup from interleaving with code that holds the same
        // monitor, such as doLoadApplication or deleteApplication. It returns null for an unknown
        // GUID.
        synchronized (caiService) {
            // application
            app = caiService.getApplication(id);
        }
        return app;
    }


    
    /**
     * Loads all Composite Applications that are registered.
     * @param pm the progress monitor to use for reporting progress to the user.
     */
    public IStatus loadApplications(IProgressMonitor pm) throws CompositeApplicationException {

        // Reloads every application already registered in the CAI service. The collection holds
        // CompositeApplication objects, which the private overload turns into URLs. The CAI
        // service stays locked for the whole batch.
        CompositeApplicationService caService = caiPlugin.getCAIService();

        IStatus result;

        synchronized (caService) {
            Collection registeredCatalogs = caService.getApplications();

            result = loadApplications(pm, registeredCatalogs);
        }

        return result;

    }

    /**
     * Loads the Composite Applications at the given URLs.
     * @param catalogs the URLs of the applications to be loaded
     * @param pm the progress monitor to use for reporting progress to the user.
     */
    public IStatus loadApplications(URL[] catalogs, IProgressMonitor pm) throws CompositeApplicationException {

        // The URLs are copied into a collection so that both public overloads share the same loop.
        Collection c = new ArrayList(0);
        for (int i = 0; i < catalogs.length; i++)
            c.add(catalogs[i]);

        return loadApplications(pm, c);

    }

    /**
     * Loads the given Composite Applications or application URLs.
     * @param pm the progress monitor to use for reporting progress to the user.
     * @param ids
     */
    private IStatus loadApplications(IProgressMonitor pm, Collection ids) throws CompositeApplicationException {

        // Statuses are aggregated: each application adds its own child status, and an OK status
        // carries the GUID text as its message.
        MultiStatus result = new MultiStatus("com.ibm.rcp.portal.app", 0, //$NON-NLS-1$
				JobMessages.str_caiplugin_jobs_loading_applications_status, null);

        // Replacing a null monitor lets the loop call beginTask, worked and isCanceled without
        // null checks; such a monitor is never canceled.
        if (pm == null) {
        	pm = new NullProgressMonitor();
		}
		
		List<PendingRestartException> deferredExceptions = new ArrayList<PendingRestartException>();
        // One unit of work is counted per item, so a batch of 4 URLs begins a task of 4 and calls
        // worked(1) after each.
        pm
			.beginTask(JobMessages.str_caiplugin_jobs_loading_applications,
                   ids.size());
		
        Iterator iter = ids.iterator();
        while (iter.hasNext()) {
            // Cancellation is checked before each item and returns CANCEL_STATUS, discarding the
            // statuses gathered so far; done() is left to the caller.
            if (pm.isCanceled()) {
                return Status.CANCEL_STATUS;
            }
            
            // Items must be CompositeApplication or URL; anything else fails the cast to URL with
            // ClassCastException.
            Object next = iter.next();

            URL appUrl;
            if (next instanceof CompositeApplication) {
                appUrl = ((CompositeApplication)next).getURL();
            }
            else {
                appUrl = (URL)next;
            }

            IStatus status = loadApplicationWithStatus(pm, appUrl);

            result.add(status);
            pm
				.worked(1);
			
			// collect any deferred exceptions
			
            if (status.getException() instanceof PendingRestartException) {
				// A pending restart does not stop the batch. It is recorded, and the remaining
				// applications are still loaded.
				deferredExceptions.add((PendingRestartException)status.getException());
			}
		}

		// After every item has been tried, the first recorded PendingRestartException is thrown
		// and the aggregated status is discarded. Example: with 3 URLs where the 2nd and 3rd need
		// a restart, all three are loaded and the 2nd one's exception is thrown.
		if (!deferredExceptions.isEmpty()) {
			Object entry = deferredExceptions.get(0);
			if (entry instanceof PendingRestartException) {
				throw (PendingRestartException)entry;
			}
        }
        return result;
    }

    /**
     * Turns a single application load into a status instead of an exception. A null GUID gives
     * WARNING and success gives OK. A pending restart gives INFO carrying the exception, so the
     * caller can defer it, and a system restart uses the exception's own status. Cancellation
     * gives CANCEL_STATUS, and any other failure gives ERROR after being logged.
     */
    private IStatus loadApplicationWithStatus(IProgressMonitor mon, URL appUrl) {

        mon.subTask(appUrl.toExternalForm());

        IStatus result;
        try {
            // loadApplication uses forced=false and withComponents=true.
            GUID guid = loadApplication(appUrl, mon);
            // A null GUID is reported as a warning with a localized message naming the URL, not as
            // an error.
            if (guid == null) {
            	result = new Status(IStatus.WARNING, "com.ibm.rcp.portal.app", IStatus.WARNING, NLS //$NON-NLS-1$
                    .bind(Messages.str_caiplugin_failed_load_application_error, appUrl.toString()), null);
            }
            else {
                result = new Status(IStatus.OK, "com.ibm.rcp.portal.app", 0, guid.toString(), null); //$NON-NLS-1$
            }
        }
        catch (PendingRestartException e) {
            result = new Status(IStatus.INFO, "com.ibm.rcp.portal.app", "PendingRestartException", e); //$NON-NLS-1$ //$NON-NLS-2$
        }
        catch (SystemRestartException sre) {
          result = sre.getStatus();
        }
        catch (Exception e) {
        	logger.logp(
        		Level.WARNING,
        		CLASSNAME,
        		"loadApplicationWithStatus", "", e); //$NON-NLS-1$ //$NON-NLS-2$
            // Only the exception itself and its direct cause are checked for cancellation; a
            // cancellation nested deeper is reported as an ERROR status.
            Throwable cause = e.getCause();

            if (e instanceof OperationCanceledException || 
                    (cause != null && cause instanceof OperationCanceledException)) 
            {
                result = Status.CANCEL_STATUS;
            }
            else {
                result = new Status(IStatus.ERROR, "com.ibm.rcp.portal.app", IStatus.ERROR, NLS //$NON-NLS-1$
                        .bind(Messages.str_caiplugin_load_application_error, appUrl), e);
            }
        }

        return result;
    }
    

    /**
     * Loads the Composite application from the given URL
     * @param url the URL from which this application will be loaded.
     * @param pm the progress monitor to use for reporting progress to the user.
     */
    public GUID loadApplicationForced(URL url, IProgressMonitor pm) throws IllegalArgumentException, CompositeApplicationException {
        // forced=true is passed straight through, so the loader is asked for a full load whatever
        // the installed state is.
        return doLoadApplication(url, pm, true, true);
    }

    /**
     * Loads or refreshes the application at the URL, with the flags passed on to loadCA. It stores
     * the result in the CAI service and maps the GUID to the URL. Listeners receive
     * "ApplicationLoaded", "ApplicationUptodate" or an ApplicationLoadFailed event. Synchronized
     * on this object, so loads through this instance run one at a time.
     */
    private synchronized GUID doLoadApplication(URL url, IProgressMonitor pm, boolean forced, boolean includeComponents)
        throws CompositeApplicationException
    {
        logger.entering(CLASSNAME, "doLoadApplication", url.toExternalForm()); //$NON-NLS-1$

        GUID result = null;
        CompositeApplicationException caiAppException = null;        

        // For an application contributed statically and already present, the existing ID is
        // returned at once, with no lock check, reload or listener event.
        if (CaiPlugin.getDefault().loadedAsStaticContribtion(url)) {
            CompositeApplication app = caiPlugin.getCAIService().getApplication(url);
            if (app != null) {
                result = app.getId();
                logger
                .exiting(CLASSNAME, "doLoadApplication", result); //$NON-NLS-1$
                return result;
            }
        }
       
        try {
            
            CompositeApplicationService caiService = caiPlugin.getCAIService();

            // The lookup, lock check, load, merge and store all run under the CAI service monitor,
            // so no other code locking that service sees the old and new copies at the same time.
            synchronized (caiService) {

                //get the existing state of the application (which may have not installed yet
                
                CompositeApplication existingApp = caiService.getApplication(url);

                if (CaXmlLoader.getInstance().isSuccessfullyLoaded(url)
					&& existingApp == null 
					&& logger.isLoggable(Level.FINEST)) {
					logger.logp(Level.FINEST, CLASSNAME, "doLoadApplication",        //$NON-NLS-1$
						 url + ": not installed"); //$NON-NLS-1$
				}

                // A locked installed application stops the load with LockedException; the handlers
                // below then report the failure to listeners. A null application, one not yet
                // installed, passes.
                checkIsLocked(existingApp);

                if (!forced && includeComponents) {
                    // A non-forced load is upgraded to a forced one when the installed copy's
                    // features are not in the active platform. For a first install the check
                    // returns false, leaving forced unchanged.
                    forced = areFeaturesMissing(existingApp);
                }
                
                result = CaiPlugin.getAppLoader().loadCA(url, forced, includeComponents, pm);

                if (result != null) {
                    //get the new state of the application (which will definitely be installed)
                    CompositeApplication newApp = caiService.getApplication(result);
                    
                    // A GUID that cannot be read back is treated as a load failure. The exception
                    // thrown here is caught by the CompositeApplicationException handler, which
                    // sends ApplicationLoadFailed.
                    if (newApp == null) {
                        //this indicates a problem because we should be
                        //able to pull the application we just loaded from
                        //cai.
                        String message = NLS.bind(Messages.warn_compositeapplicationadapterserviceimpl_ca_cannot_be_null, url.toExternalForm());
                        logger.logp(
                            Level.WARNING,
                            CLASSNAME,
                            "doLoadApplication", message);  //$NON-NLS-1$
                        CompositeApplicationException caiAppException2 = new CompositeApplicationException(message);
                        throw caiAppException2;
                    }
                    else {
                        if (logger.isLoggable(Level.FINEST) ) {
							logger.logp(Level.FINEST, CLASSNAME, "doLoadApplication",//$NON-NLS-1$
								"application loaded guid = " + result);					   //$NON-NLS-1$
                        }                       
                        if (existingApp != null) {
                            // Merging carries the offline attribute forward and removes instances
                            // of components the new version dropped. The merged object is what
                            // gets stored.
                            newApp = mergeApplicationChanges(existingApp, newApp);
                        }
                        caiService.putApplication(newApp);        
                        
                        // Recorded only when loadCA returned a GUID; the up-to-date path below
                        // does not touch this mapping.
                        UrlMapCache.INSTANCE.setAppUrlForGuid(result, url);
                    }
                }   
            }
            
            CompositeApplicationEventImpl appEvent = null;
            
            // A null result means the loader did not load anything new. The application is then
            // looked up by URL; if it is absent, a forced load is tried, outside the CAI service
            // monitor but still inside this method's lock.
            if (result == null) {
                
                CompositeApplication existingApp = caiService.getApplication(url);

                if (existingApp == null) {
                    result = CaiPlugin.getAppLoader().loadCA(url, true, includeComponents, pm);	
                    existingApp = caiService.getApplication(url);
                }

                if (existingApp != null) {
                    result = existingApp.getId();
                }

                // nothing new was loaded, so the application is reported as up to date.
                appEvent = new CompositeApplicationEventImpl("ApplicationUptodate", //$NON-NLS-1$
                result,
                url);
            }
            else {
                 appEvent = new CompositeApplicationEventImpl("ApplicationLoaded", //$NON-NLS-1$
                result,
                url);
            }

            this.notifyListeners(appEvent);

        }
        //deferred restart completions
        catch (PendingRestartException pre) {

            // For the three restart and continuable cases, listeners are notified directly and
            // caiAppException stays null, so the finally block does not send a second failure
            // event.
            this.notifyListeners(new ApplicationLoadFailed(result,url,pre));
            logger.throwing(CLASSNAME, "doLoadApplication", pre); //$NON-NLS-1$
            throw pre;            
         }
        // restart exceptions and system restart on their own must not be processed
        // as warnings
        catch (SystemRestartException sre) {

            this.notifyListeners(new ApplicationLoadFailed(result,url,sre));
            logger.throwing(CLASSNAME, "doLoadApplication", sre); //$NON-NLS-1$
            throw sre;            
        }
        catch (ContinuableProvisioningException cpe) {
            this.notifyListeners(new ApplicationLoadFailed(result,url, cpe));
            logger.throwing(CLASSNAME, "doLoadApplication", cpe); //$NON-NLS-1$
            throw cpe;            
        }
        catch (CompositeApplicationException caie) {
            caiAppException = caie;
            
            Throwable cause = caie.getCause();
            
            // A NotFoundException cause means the application's source is gone. The local copy is
            // uninstalled with its features before the original exception is rethrown.
            if (cause instanceof NotFoundException) {
                // the application was not found at its URL: uninstall it, but log a warning
                logger
                    .logp(
                         Level.WARNING,
                         CLASSNAME, 
                         "doLoadApplication", //$NON-NLS-1$
                         NLS.bind(Messages.warn_compositeapplicationadapterserviceimpl_error_uninstalling, url.toExternalForm()), 
                         caie);
            
                uninstallApplication(url, FeatureAction.UNINSTALL);
            }

            logger.throwing(CLASSNAME, "doLoadApplication", caie); //$NON-NLS-1$
            throw caiAppException;
                 
        }
        catch (IOException ioe) {
            
                // NotFoundException is an IOException here, so the same not-found uninstall runs
                // when the loader reports it directly rather than as a cause.
                if (ioe instanceof NotFoundException) {
                    // the application was not found at its URL: uninstall it, but log a warning
                    logger
                        .logp(
                             Level.WARNING,
                             CLASSNAME, 
                             "doLoadApplication", //$NON-NLS-1$
                             NLS.bind(Messages.warn_compositeapplicationadapterserviceimpl_error_uninstalling, url.toExternalForm()), 
                             ioe);
                
                    uninstallApplication(url, FeatureAction.UNINSTALL);
                }            
            
            caiAppException = new CompositeApplicationException(ioe);
            logger.throwing(CLASSNAME, "doLoadApplication", caiAppException); //$NON-NLS-1$
            throw caiAppException;
        } 
        catch (Exception e) {
            caiAppException = new CompositeApplicationException(e);
            logger.throwing(CLASSNAME, "doLoadApplication", caiAppException); //$NON-NLS-1$
            throw caiAppException;
        }
        finally {
            // Sends ApplicationLoadFailed once for the last three handlers, which set
            // caiAppException before throwing. A successful load leaves it null, so no failure
            // event is sent.
            if (caiAppException != null)
                this.notifyListeners(new ApplicationLoadFailed(result,url,caiAppException));
        }
        
        logger
            .exiting(CLASSNAME, "doLoadApplication", result); //$NON-NLS-1$
        return result;
    }

	/**
	 * Throws LockedException, with the application's localized title in the message, only for a
	 * Lockable application that reports itself locked. Null or non-lockable applications pass
	 * silently.
	 */
	private void checkIsLocked(CompositeApplication app) throws LockedException {

        if ( !(app instanceof Lockable) )
            return;
        
        if ( ((Lockable) app).isLocked() == false )
            return;
        
        String title = DisplayLocalizedDescriptor.getLocalizedTitle(app, Locale.getDefault());
        String str = NLS.bind( 
                Messages.CompositeApplicationAdapterServiceImpl_application_is_locked, 
                title);
        throw new LockedException( str );
    }
    
    /**
     * Keeps the new version but cleans up after the old one. Example: old components X and Y, new
     * components Y and Z; X's instance is removed through its handler, while Y and Z are left as
     * they are. Components are matched by their ID text.
     */
    private CompositeApplication mergeApplicationChanges (CompositeApplication existingApp, CompositeApplication updatedApp) 
        throws CompositeApplicationException 
    {
        copyAttributes(existingApp, updatedApp);
        
        for (Iterator iter = existingApp.getBusinessComponents().iterator(); iter.hasNext();) {
            BusinessComponent element = (BusinessComponent) iter.next();
            if (updatedApp.getBusinessComponent(element.getId().toString()) == null) {
                removeComponentInstance(element);
            }
        }
            
        for (Iterator iter = updatedApp.getBusinessComponents().iterator(); iter.hasNext();) {
            BusinessComponent newsu = (BusinessComponent) iter.next();
            
            existingApp.getBusinessComponent(newsu.getId().toString()); 
        }
        
        return updatedApp;
    }

    private void validateCatalogVersion(URL url) throws CompositeApplicationException {
        
        // Any CompositeApplicationException from the version check propagates to loadCatalog's
        // handlers.
        PortalCaiURL.validateCatalogVersion(url);
        
    }
    
    private void validateCategoryVersion(URL url) throws CompositeApplicationException {

        // Same delegation as the catalog check, for category documents.
        PortalCaiURL.validateCategoryVersion(url);
        
    }
    
    /**
     * Delete all the application and unload all resources and components that it loaded
     * @param applicationIds
     * @param action
     * @throws CompositeApplicationException
     */
    
    public void deleteApplications(GUID [] applicationIds, FeatureAction action) throws CompositeApplicationException {

        // The FINER trace runs before the empty-array check and lists each GUID with the action
        // name.
        if (logger.isLoggable(Level.FINER)) {
            StringBuilder logString = new StringBuilder(400);

            logString.append("Applications:\n"); //$NON-NLS-1$
            for(GUID str : applicationIds) {
                logString.append('\t').append(str).append('\n'); //$NON-NLS-1$
            }
            logString.append("Action: ").append(action.getAction());
            
            logger.entering(CLASSNAME,"deleteApplication", logString.toString());   //$NON-NLS-1$
        }

        // A null or empty array is a no-op and not an error.
        if ( applicationIds == null || applicationIds.length == 0 ) {
			logger.exiting(CLASSNAME,"deleteApplication", "No GUIDs supplied"); //$NON-NLS-1$ //$NON-NLS-2$
            return;
        }

        final CompositeApplicationService cai = caiPlugin.getCAIService();

        // lock the entire cai service until we are done...
        synchronized (cai)
        {
            // uninstallApplications writes nulls into applicationIds for GUIDs it cannot find, so
            // the caller's array may come back changed.
            uninstallApplications(applicationIds, action);
        }

        logger.exiting(CLASSNAME,"deleteApplication"); //$NON-NLS-1$
        
    }
    
    /**
     * Delete all the application and unload all resources and components that it loaded
     * @param caServiceUnitURL
     * @param uninstallFeatures
     * @return true if the application was found and removed
     * @throws IllegalArgumentException
     * @throws CompositeApplicationException
     */
    public boolean deleteApplication(URL caServiceUnitURL, boolean uninstallFeatures) throws IllegalArgumentException, CompositeApplicationException {
        // true maps to UNINSTALL and false to IGNORE, which skips feature processing in
        // doRemoveApplications.
        return deleteApplication(caServiceUnitURL, uninstallFeatures ? FeatureAction.UNINSTALL : FeatureAction.IGNORE);
        
    }
    /**
     * Delete all the application and unload all resources and components that it loaded
     * @param caServiceUnitURL
     * @param action
     * @return true if the application was found and removed
     * @throws IllegalArgumentException
     * @throws CompositeApplicationException
     */
    public boolean deleteApplication(URL caServiceUnitURL, FeatureAction action) throws IllegalArgumentException, CompositeApplicationException {
        logger.entering(CLASSNAME,"deleteApplication", new Object[] { caServiceUnitURL, action.getAction() });   //$NON-NLS-1$
        
        // A null URL, or one whose text is empty, is rejected with IllegalArgumentException; the
        // message shows "null" for the null case.
        if (caServiceUnitURL == null || caServiceUnitURL.toString().length() == 0) {
            String message = NLS.bind( 
                Messages.warn_compositeapplicationadapterserviceimpl_url_invalid, 
                caServiceUnitURL == null ?"null" : caServiceUnitURL.toExternalForm()); //$NON-NLS-1$
            
            logger.logp(
                Level.WARNING,
                CLASSNAME,
                "deleteApplication", message);   //$NON-NLS-1$

            IllegalArgumentException illegalArgumentException = new IllegalArgumentException(message);
            logger.throwing(CLASSNAME,"deleteApplication", illegalArgumentException); //$NON-NLS-1$
            throw illegalArgumentException;
        }

        final CompositeApplicationService cai = caiPlugin.getCAIService();

        boolean result = false;

        // lock the entire cai service until we are done...
        synchronized (cai)
        {
            // Lookup and removal happen under the CAI service lock. true only means an application
            // was found and passed to doRemoveApplications; a locked application is parked for
            // later and still yields true.
            CompositeApplication app = cai.getApplication(caServiceUnitURL);
            if ( app != null ) {
                doRemoveApplications(cai, new GUID[] { app.getId() }, new CompositeApplicationEntry[] { app }, action);
                result = true;
            }
        }
        
        logger.exiting(CLASSNAME,"deleteApplication", result);   //$NON-NLS-1$
        return result;
        
    }
    
    /**
     * Register CompositeApplicationAdapterListener to listen for composite application load events
     * @param listener
     */    
    public void addListener(CompositeApplicationAdapterListener listener) {
        // Listeners are kept by a static helper, so every instance of this class shares one
        // listener list.
        LoadingApplicationStateHelper.addListener(listener);
    }
    
    /**
     * Remove a listener rather than waiting for the client to discard
     * @param listener
     */
    public void removeListener(CompositeApplicationAdapterListener listener) {
        LoadingApplicationStateHelper.removeListener(listener);
    }
    
    /**
     * Use the listener helper class to notify listeners event.
     * @param event
     */
    private void notifyListeners(CompositeApplicationEvent event) {
        LoadingApplicationStateHelper.notifyListeners(event);
    }
    
    /**
     * Get the Composite Application Template Catalog and return it
     * from a Portal Server System.
     * 
     * @param url
     * @return a CompositeApplicationsTemplateCatalog.
     * @throws CompositeApplicationException
     */

    public CompositeApplicationsTemplateCatalog getTemplateCatalog(URL url) 
        throws CompositeApplicationException {

        // Delegates entirely to the factory for the given portal URL.
        return CompositeApplicationsTemplateCatalogFactory.getCompositeApplicationtemplateCatalog(url);
    }

    /**
     * Remove an application from the portal server.
     * 
     * @param url the home portal url (may be null in which case the CAI default is used)
     * @param appGuid the server side application template guid for the entry to be removed.
     * @return true if the entry was removed successfully.
     * 
     */

    public boolean deleteApplicationEntry(URL url, GUID appGuid) 
        throws IllegalArgumentException, CompositeApplicationException {

        // With no URL, the home portal server from PortalCaiURL is used.
        if (url == null) {
            url = PortalCaiURL.getHomePortalServerUrl();
        }

        boolean deleted = false;

        try {
            // The local side is touched only when the server confirms the deletion; otherwise
            // false is returned and nothing local changes.
            deleted = (new PortalRemoteCompositeApplicationTemplateServiceImpl(url)).deleteApplication(appGuid);
            if (deleted) {
                CompositeApplicationCatalogService catalog = caiPlugin.getCatalogService();
                URL catalogUrl = PortalCaiURL.getApplicationsCatalogURL(url, null);   

                // The catalog URL is dropped from URLCacheManager before the shared catalog is
                // refreshed through updateCatalog.
                URLCacheManager.getInstance().remove(catalogUrl);
                updateCatalog(catalogUrl, null);
                CompositeApplicationEntry portletEntry = catalog.getApplicationByGUID(appGuid);
                // If the entry is still listed after the refresh, the method reports false and
                // leaves the installed application alone. Otherwise the application is uninstalled
                // locally with its features.
                if (portletEntry != null) {
                    deleted = false;
                } else {
                    GUID[] appGuids = new GUID[1];
                    appGuids[0] = appGuid;
                    uninstallApplications(appGuids, FeatureAction.UNINSTALL);
                }
            }
            
        } catch (CompositeApplicationRemoteException e) {
            // Only remote-service failures are wrapped; a CompositeApplicationException from the
            // catalog refresh or the uninstall propagates unchanged.
            throw new CompositeApplicationException(e);
        }

        return deleted;
        
    }

 
  /**
   * Create a new application from template
   * @param url - the placeowner url
   * @param templateID - the template to be used
   * @param appName - the name to use for the application
   * @param properties - a map of properties to pass to the template
   * @return Composite Application guid
   */
    
    public GUID createApplicationEntry(URL url, TemplateID templateID, String appName, Map properties) 
        throws IllegalArgumentException, CompositeApplicationException {

        GUID id = null;
        
        if (url == null) {
            url = PortalCaiURL.getHomePortalServerUrl();
        }

        // The template catalog always comes from the home portal server; the url argument only
        // becomes the URL of the "CatalogRefresh" event.
        URL homePortalServerURL = PortalCaiURL.getHomePortalServerUrl();
        
        // Checked after the URL defaulting; a missing name or template ID throws
        // IllegalArgumentException.
        if (appName == null || templateID == null) {            
            throw new IllegalArgumentException("createApplicationEntry"); //$NON-NLS-1$
        }

        
        CompositeApplicationsTemplateCatalog templateCatalog = getTemplateCatalog(homePortalServerURL);
        
        if (templateCatalog != null) {
            // Null or empty properties select the two-argument template call; otherwise the
            // properties are passed along.
            if (properties == null || properties.isEmpty() == true) {
                id = templateCatalog.createApplicationFromTemplate(templateID, appName);
            }
            else {
                id = templateCatalog.createApplicationFromTemplate(templateID, appName, properties);               
            }
        }

        // Listeners are told to refresh only when the server returned a new ID; a null template
        // catalog or a failed creation returns null with no event.
        if (id != null) {
            this.notifyListeners(new CompositeApplicationEventImpl(
                "CatalogRefresh",  //$NON-NLS-1$
                null, url));
        }
        
        return id;
    }
    
    /**
     * Returns a localized error message when the portal account for this catalog is misconfigured,
     * or null otherwise. The URL's catalog registration is removed before the check, whatever the
     * outcome.
     */
    private String badHomePortalAccount(URL catalogUrl) {
        if (logger.isLoggable(Level.FINEST) ) {
			logger.logp(Level.FINEST, CLASSNAME, "badHomePortalAccount",        //$NON-NLS-1$
			"Checking if bad Home Portal URL : " + catalogUrl.toExternalForm());					   //$NON-NLS-1$
        }        

        PortalCaiURL.removeRegisteredCatalog(catalogUrl);
        String urlRoot = catalogUrl.toExternalForm();
        String badUrl = null;

        Account account = null;
        List accounts = PortalCaiURL.getAccounts(urlRoot);
        // One account for the URL is used as is. With several, the last one named "Home Portal
        // Account" wins; with none of that name, or no accounts, the method returns null.
        if (accounts.size()==1) {
            account = (Account)accounts.get(0);
        }
        if (accounts.size()>1) {
            for (int i = 0; i<accounts.size();i++) {
                Account a = (Account) accounts.get(i);
                if (a.getName().equals("Home Portal Account")) { //$NON-NLS-1$
                    account = a;
                }
            }
        }
        if (account == null) {
            if (logger.isLoggable(Level.FINEST) ) {
                logger.logp(Level.FINEST, CLASSNAME, "badHomePortalAccount",        //$NON-NLS-1$
                "Checking if bad Home Portal URL, no account found " + accounts.toString() + " " + accounts.size());					   //$NON-NLS-1$
            }
            return badUrl;
        }
        
        String server = account.getProperty("server"); //$NON-NLS-1$
        if (logger.isLoggable(Level.FINEST) ) {
            logger.logp(Level.FINEST, CLASSNAME, "badHomePortalAccount",        //$NON-NLS-1$
            "Checking if bad Home Portal URL, found account " + server);					   //$NON-NLS-1$
        }

        // Example: server "abc/xyz" with personalizedHome "xyz" ends with that value, so the
        // message is built from both strings. No personalizedHome property means no message.
        String personalizedHome = account.getProperty("personalizedHome"); //$NON-NLS-1$
        if (personalizedHome != null) {
            if (server.endsWith(personalizedHome)) {
                Object[] subs = {server, personalizedHome};    
                badUrl = NLS.bind(Messages.err_loadmyclientapplications_error_home_portal_account_error, subs); 
                if (logger.isLoggable(Level.FINEST) ) {
                    logger.logp(Level.FINEST, CLASSNAME, "badHomePortalAccount",        //$NON-NLS-1$
                    "Checking if bad Home Portal URL, bad account " + server);					   //$NON-NLS-1$
                }                    
            }
        }

        if (logger.isLoggable(Level.FINEST) ) {
            logger.logp(Level.FINEST, CLASSNAME, "badHomePortalAccount",        //$NON-NLS-1$
            "Checking if bad Home Portal URL, final message" + badUrl);					   //$NON-NLS-1$
        }        
                
        return badUrl;
    }

    public boolean checkCanUserEdit(URL url, GUID appGuid) {

        boolean result = false;
        
        try {
            PortalRemoteCompositeApplicationTemplateServiceImpl templateService = null;
        
            // A null URL selects the template service's no-argument constructor.
            if ( url != null )
                templateService = new PortalRemoteCompositeApplicationTemplateServiceImpl(url);
            else
                templateService =  new PortalRemoteCompositeApplicationTemplateServiceImpl();
        
            // A remote failure is logged at SEVERE and the method answers false, so an error is
            // indistinguishable from "cannot edit".
            result = templateService.canUserEditApp(appGuid.toString());
        } catch (CompositeApplicationRemoteException e) {
            logger.logp(Level.SEVERE, this.getClass().getName(), 
            		"checkCanUserEdit", "", e); //$NON-NLS-1$ //$NON-NLS-2$
        }
        return result;
    }

    private boolean areFeaturesMissing(CompositeApplicationEntry existingApp) {

        boolean areFeaturesMissing = false;
        
        if ( existingApp != null ) {
            // Only an installed application can have missing features; null yields false, which
            // leaves the non-forced load unforced.
            areFeaturesMissing = !CompositeApplicationFeatureManager.areFeaturesInCurrentActivePlatform(existingApp.getId().toString());
        }
        
        return areFeaturesMissing;
    }

    private void processFeatures(FeatureAction action, CompositeApplicationEntry[] entries) 
        throws CompositeApplicationException {
        
        // The trace skips null slots, which doRemoveApplications leaves for locked or unresolved
        // applications.
        if (logger.isLoggable(Level.FINER)) {
            
            StringBuilder logString = new StringBuilder(400);
            logString.append("Applications:\n"); //$NON-NLS-1$
            for (CompositeApplicationEntry appEntry : entries) {
                if ( appEntry != null ) {
                    logString.append('\t').append(appEntry.getId()).append('\n'); //$NON-NLS-1$
                }
            }
            logString.append("Action: ").append(action.getAction());
            logger.entering(CLASSNAME,"processFeatures", logString.toString());   //$NON-NLS-1$
        }

        // The whole array, nulls included, goes to the feature manager with a fresh
        // NullProgressMonitor, so this step reports no progress and cannot be canceled.
        CompositeApplicationFeatureManager.processFeatureAction(action, entries, new NullProgressMonitor());
        
        logger.exiting(CLASSNAME,"processFeatures");   //$NON-NLS-1$
    }

    public GUID loadApplicationNoBusinessComponents(URL url,
            boolean forced, IProgressMonitor pm)
            throws IllegalArgumentException, CompositeApplicationException {
        
        // includeComponents=false also skips the missing-feature check, so only the caller's
        // forced flag decides whether a full load is requested.
        return doLoadApplication(url, pm, forced, false);
    }
    
    private DateFormat getDateFormatter() {
        if (dateFormatter == null) {
            // Uses the default locale's date-and-time style, created on first use.
            dateFormatter = DateFormat.getDateTimeInstance();
        }
        return dateFormatter;
    }

    public void applicationUnlocked(CompositeApplication app) {

        // Called by a Lockable application this object registered with in doRemoveApplications.
        // The listener is removed first, so each parked deletion is retried at most once per
        // registration.
        logger.entering(CLASSNAME, "applicationUnlocked", app.getId()); //$NON-NLS-1$
        
        ((Lockable)app).removeUnlockListener(this);
        
        GUID id = app.getId();
        
        // Removing the pending entry means a second unlock callback for the same GUID finds
        // nothing and only logs at FINER.
        FeatureAction action = deletionRequestsPendingUnlock.remove(id);
        
        if ( action != null ) {
            // The deletion is retried asynchronously as a job with the action originally
            // requested, not inside this callback.
            DeleteApplicationJob job = new DeleteApplicationJob(id, action);
            job.schedule();
        }
        else {
            logger
            .logp(
                Level.FINER,
                CLASSNAME,
                "applicationUnlocked", "Application {0} not found in pending deletions list", id);  //$NON-NLS-1$//$NON-NLS-2$
        }
        
        logger.exiting(CLASSNAME, "applicationUnlocked");
    }
}
