/*
 * Keeps one sync service for composite applications that records per-application sync data and
 * drives the sync of each application's business components. registerForSync builds an
 * ApplicationSyncUnit and asks each business component handler to register, collecting the
 * returned unit ids as children. sync(SyncUnit) loads the application, starts each enabled child
 * through the sync manager and reports progress with sync events. The URI-keyed sync data is kept
 * in syncDataStore and mirrored to ".asd" files under PERSISTFOLDER, which initialize reads back
 * once. monitorMap holds a progress monitor only while a unit's sync runs, and cancelSync works
 * through it.
 */
package com.ibm.rcp.portal.app.internal.sync.application;

import com.ibm.portal.app.component.CopyOfSynchronizable;
import com.ibm.portal.app.component.Synchronizable;
import com.ibm.rcp.offline.api.manager.IOfflineManager;
import com.ibm.rcp.offline.api.manager.IOfflineManagerFactory;
import com.ibm.rcp.portal.app.JobMessages;
import com.ibm.rcp.portal.app.Messages;
import com.ibm.rcp.portal.app.internal.activator.CaiPlugin;
import com.ibm.rcp.portal.app.internal.exceptions.PendingRestartException;
import com.ibm.rcp.portal.app.internal.sync.SyncEventSender;
import com.ibm.rcp.portal.app.internal.sync.SyncServiceBase;
import com.ibm.rcp.sync.manager.SyncManager;
import com.ibm.rcp.sync.manager.SyncManagerFactory;
import com.ibm.rcp.sync.manager.SyncUnit;
import com.ibm.rcp.sync.manager.event.EventType;
import com.ibm.rcp.sync.manager.exception.SyncException;
import com.ibm.rcp.sync.manager.util.SyncEventSource;
import com.ibm.rcp.sync.service.sync.SUSyncData;
import com.ibm.rcp.sync.service.sync.SyncHistory;
import com.ibm.wps.app.cai.BusinessComponent;
import com.ibm.wps.app.cai.CompositeApplication;
import com.ibm.wps.app.cai.guid.GUID;
import com.ibm.wps.app.cai.impl.DisplayLocalizedDescriptor;
import com.ibm.wps.app.catalog.CompositeApplicationEntry;
import com.ibm.wps.app.exceptions.CompositeApplicationException;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.osgi.util.NLS;

/**
 * An application sync service, which does a sync on an "application" level. Much of the sync work
 * is delegated to the sync service that creates each of the BC's
 */
public class ApplicationSyncServiceImpl extends SyncServiceBase {
    /**
     * Returned by getServiceId to name this service to the sync framework.
     */
    public static final String serviceId = "CompositeApplicationsApplicationSyncServiceType"; //$NON-NLS-1$

    /**
     * logger private variable
     */
    private static Logger logger = Logger.getLogger("com.ibm.rcp.portal.app"); //$NON-NLS-1$

    /**
     * Used as the source class name in every logp, entering, exiting and throwing record of this
     * class.
     */
    private static final String CLASS_NAME = ApplicationSyncServiceImpl.class.getName();

    /**
     * This instance is created at class-load time.
     */
    private static final ApplicationSyncServiceImpl INSTANCE = new ApplicationSyncServiceImpl();

    /**
     * Get the single instance
     */
    public static ApplicationSyncServiceImpl getInstance() {

        // The constructor is private, so every caller shares this one instance and therefore one
        // syncDataStore, monitorMap and resume list.
        return INSTANCE;
    }

    /**
     * Maps a unit URI to the IProgressMonitor of its running sync. sync adds the entry at the
     * start and removes it when it aborts offline and in its finally block, so cancelSync finds
     * one only while a sync is in progress. The map is wrapped as synchronized because cancel
     * calls can come from other threads than the one syncing.
     */
    private Map monitorMap = Collections.synchronizedMap(new HashMap());

    /**
     * Computed once at class load from the plugin's state location, so CaiPlugin must already be
     * loaded when this class is first used; all ".asd" files and the resume file live here.
     */
    private static final String PERSISTFOLDER = (new StringBuilder(String.valueOf(CaiPlugin.getDefault().getStateLocation().toString()))).append("/ApplicationSyncData").toString(); //$NON-NLS-1$
    /**
     * Asked at the start of every sync; while offline, a sync is aborted before the application is
     * loaded.
     */
    private static IOfflineManager offlineMgr = IOfflineManagerFactory.INSTANCE.create();

    /**
     * Sync service id, for use in logging.
     */

    private String appSync;

    /** sync data store */
    private Map syncDataStore = new HashMap(17);

    /**
     * Lets initialize read the persisted files only on its first call, even though
     * super.initialize runs on every call.
     */
    private boolean firstTime = true;

    /**
     * URIs of syncs to resume, replaced in initialize by any ArrayList found among the persisted
     * files and kept up to date by modifyArray.
     */
    private ArrayList list = new ArrayList();

    /**
     * Name of the file that modifyArray rewrites with the resume list; initialize reads it back
     * along with the ".asd" files.
     */
    private static final String RESUMEFILE = "resumeSync.app"; //$NON-NLS-1$

    /**
     * Private so that INSTANCE is the only object of this class.
     */
    private ApplicationSyncServiceImpl() {
    }

    /* (non-Javadoc)
     * @see com.ibm.rcp.portal.app.internal.sync.SyncServiceBase#initialize()
     */
    public void initialize() throws SyncException {

        super.initialize();

        // Later calls skip the disk read, so data added since the first call is not overwritten by
        // older files.
        if (firstTime) {
            firstTime = false;
            appSync = JobMessages.str_applicationsyncservice_appsync;
            File persistedDataDir = new File(PERSISTFOLDER);
            // A missing folder, as before the first write, simply leaves syncDataStore empty.
            if (persistedDataDir.isDirectory()) {
                String fileNames[] = persistedDataDir.list();

                // Every file in the folder is tried, whatever its name; each file holds exactly
                // one serialized object.
                for (int i = 0; i < fileNames.length; i++) {
                    FileInputStream fin = null;
                    try {
                        fin = new FileInputStream(PERSISTFOLDER + "/" + fileNames[i]); //$NON-NLS-1$
                        BufferedInputStream bin = new BufferedInputStream(fin);
                        ObjectInputStream in = new ObjectInputStream(bin);
                        Object readObj = in.readObject();

                        // An ApplicationSyncData goes into syncDataStore under its URI after its
                        // transient fields are rebuilt. Objects of any other type than this and
                        // ArrayList are read and dropped.
                        if (readObj instanceof ApplicationSyncData) {
                            ApplicationSyncData syncData = (ApplicationSyncData) readObj;
                            syncData.initializeTransientData();
                            syncDataStore.put(syncData.getUri(), syncData);
                        }

                        else if (readObj instanceof ArrayList) {
                            // The last ArrayList read wins if the folder holds more than one.
                            list = (ArrayList) readObj;
                        }
                        in.close();
                    } catch (Exception e) {
                        // A file that cannot be read or deserialized is logged and skipped, and
                        // the loop goes on with the next file.
                        logger.logp(Level.WARNING, CLASS_NAME, "initialize", Messages.warn_applicationsyncservice_problem_reading_persistant_files, e); //$NON-NLS-1$
                    } finally {
                        // Closing the underlying stream in finally also covers the case where the
                        // ObjectInputStream constructor or readObject threw before in.close ran.
                        if (fin != null) {
                            try {
                                fin.close();
                            } catch (IOException ioe) {
                            }
                        }
                    }
                }
            }
        }
    }

    /* (non-Javadoc)
     * @see com.ibm.rcp.sync.service.sync.SyncService#addSyncData(com.ibm.rcp.sync.service.sync.SUSyncData)
     */
    public SUSyncData addSyncData(SUSyncData syncData) throws SyncException {
        logger.entering(CLASS_NAME, "addSyncData", appSync); //$NON-NLS-1$

        // Only ApplicationSyncData is accepted; it is stored and written to disk at once, so a
        // restart sees it.
        if (syncData instanceof ApplicationSyncData) {
            ApplicationSyncData appSyncData = (ApplicationSyncData) syncData;
            syncDataStore.put(appSyncData.getUri(), appSyncData);
            writePersistedSyncData(appSyncData.getUri());
            logger.exiting(CLASS_NAME, "addSyncData"); //$NON-NLS-1$
            return appSyncData;
        } else {
            String msg = NLS.bind(Messages.warn_applicationsyncservice_unknown_sync_data_type, syncData.getUri());
            logger.logp(Level.WARNING, CLASS_NAME, "addSyncData", msg); //$NON-NLS-1$
            // The rejection is thrown as a SyncException wrapping an IllegalArgumentException that
            // carries the localized message.
            SyncException se = new SyncException(new IllegalArgumentException(msg));
            logger.throwing(CLASS_NAME, "addSyncData", se); //$NON-NLS-1$
            throw se;
        }
    }

    /* (non-Javadoc)
     * @see com.ibm.rcp.sync.service.sync.SyncService#getDefaultSyncData()
     */
    public SUSyncData getDefaultSyncData() throws SyncException {
        logger.entering(CLASS_NAME, "getDefaultSyncData", appSync); //$NON-NLS-1$

        // A fresh object with no application entry each call; it is not put into syncDataStore.
        ApplicationSyncData syncData = new ApplicationSyncData((CompositeApplicationEntry) null);

        logger.exiting(CLASS_NAME, "getDefaultSyncData"); //$NON-NLS-1$

        return syncData;
    }

    /**
     * Explanation not required because of (non-Javadoc)
     * @see com.ibm.rcp.sync.service.sync.SyncService#getDefaultType()
     *
     */
    public String getDefaultType() {
        // This service names no default type.
        return null;
    }

    /**
     * Explanation not required because of (non-Javadoc)
     * @see com.ibm.rcp.sync.service.SyncServiceComponent#getServiceId()
     *
     */
    public String getServiceId() {
        return serviceId;
    }

    /*
     * (non-Javadoc)
     * @see com.ibm.rcp.sync.service.sync.SyncService#getSyncData(java.lang.String)
     */
    public SUSyncData getSyncData(String uri) throws SyncException {
        logger.entering(CLASS_NAME, "getSyncData", new Object[] { appSync, uri }); //$NON-NLS-1$

        // Gives null for an unknown URI.
        SUSyncData result = (SUSyncData) syncDataStore.get(uri);

        logger.exiting(CLASS_NAME, "getSyncData"); //$NON-NLS-1$
        return result;
    }

    /*
     * (non-Javadoc)
     * @see com.ibm.rcp.sync.service.sync.SyncService#getSyncStatus(java.lang.String)
     */
    public int getSyncStatus(String uri) throws SyncException {
        logger.entering(CLASS_NAME, "getSyncStatus", new Object[] { appSync, uri }); //$NON-NLS-1$

        // Reads the status that sync last stored on this URI's ApplicationSyncData.
        int result = ((ApplicationSyncData) getSyncData(uri)).getLastSyncStatus();

        logger.exiting(CLASS_NAME, "getSyncStatus", new Integer(result)); //$NON-NLS-1$
        return result;
    }

    /*
     * (non-Javadoc)
     * @see com.ibm.rcp.sync.service.sync.SyncService#getUris()
     */
    public String[] getUris() {
        logger.entering(CLASS_NAME, "getUris", appSync); //$NON-NLS-1$

        // A snapshot of the keys; later changes to syncDataStore do not alter the returned array.
        String[] uris = (String[]) syncDataStore.keySet().toArray(new String[syncDataStore.size()]);

        // The list of URIs, one per line, is built only when FINER is enabled, to avoid the string
        // work otherwise.
        if (logger.isLoggable(Level.FINER)) {
            StringBuffer buf = new StringBuffer(200);
            if (uris == null) {
                buf.append("null"); //$NON-NLS-1$
            } else if (uris.length == 0) {
                buf.append("none defined"); //$NON-NLS-1$
            } else {
                for (int i = 0; i < uris.length; i++) {
                    buf.append(uris[i]).append('\n');
                }
            }
            logger.exiting(CLASS_NAME, "getUris", buf.toString()); //$NON-NLS-1$
        }
        return uris;
    }

    /**
     * Cancels every sync that currently has a progress monitor.
     */
    public void cancelSyncAll() throws SyncException {
        String keys[];
        synchronized (monitorMap) {
            // Iterating a synchronized map's key set needs the map's lock, so the keys are copied
            // under it and cancelSync runs after the lock is released.
            keys = (String[]) monitorMap.keySet().toArray(new String[0]);
        }
        for (int i = 0; i < keys.length; i++) {
            cancelSync(keys[i]);
        }
    }

    /**
     * Explanation not required because of (non-Javadoc)
     * 
     * @see com.ibm.rcp.portal.app.internal.sync.SyncServiceBase#cancelSync(java.lang.String)
     * 
     */
    public void cancelSync(String uri) throws SyncException {

        IProgressMonitor monitor;
        // No lock is held here: the entry can be removed by the syncing thread just after this
        // lookup, in which case only the flag on a finished monitor is set.
        monitor = (IProgressMonitor) monitorMap.get(uri);
        // A sync that has already ended has no monitor left to cancel.
        if (monitor == null) {
            return;
        }
        // The sync loop in sync checks this flag before starting each child and after the loop,
        // and then marks the unit aborted.
        monitor.setCanceled(true);

        SyncManager syncManager = SyncManagerFactory.getSyncManager();
        // The parent's monitor alone does not stop children already handed to the sync manager, so
        // each child URI is cancelled there too.
        ApplicationSyncUnit unit = (ApplicationSyncUnit) syncManager.getSyncUnit(uri);

        // Cancel the syncs of the child units
        for (String childURI : unit.getChildren()) {
            if (childURI != null) {
                syncManager.cancelSync(childURI);
            }
        }

        return;
    }

    /*
     * (non-Javadoc)
     * @see com.ibm.rcp.sync.service.sync.SyncService#removeSyncData(java.lang.String)
     */
    public void removeSyncData(String uri) throws SyncException {
        logger.entering(CLASS_NAME, "removeSyncData", new Object[] { appSync, uri }); //$NON-NLS-1$

        SyncManager syncManager = SyncManagerFactory.getSyncManager();
        // Fetched before anything is removed, since its child list is needed below.
        ApplicationSyncUnit unit = (ApplicationSyncUnit) syncManager.getSyncUnit(uri);
        GUID appGUID = null;

        CompositeApplicationEntry appEntry = null;
        try {
            // The URI is first read as an application URL and mapped to a GUID through the
            // catalog; a malformed URL leaves appGUID null.
            appGUID = CaiPlugin.getDefault().getCatalogService().getGuidFromApplicationUrl(new URL(uri));
        } catch (MalformedURLException me) {
        }

        // GUID is null, so go back to assumption that URI is the GUID
        if (appGUID == null) {
            // Fallback: the URI itself is taken as the GUID string, which matches units registered
            // with app.getId().toString() as their URI.
            appGUID = new GUID(uri);
        }

        appEntry = (CompositeApplicationEntry) CaiPlugin.getDefault().getCatalogService().getApplicationByGUID(appGUID);
        CompositeApplication app = (CompositeApplication) CaiPlugin.getDefault().getCAIService().getApplication(appGUID);

        // Both the catalog entry and the loaded application may be absent; each that exists is
        // marked not available offline.
        if (appEntry != null) {
            appEntry.markNotOfflineAvailable();
        }
        if (app != null) {
            app.markNotOfflineAvailable();
        }

        // Remove the child sync units
        if (unit.hasChildren()) {
            // Children are removed from the sync manager by URI, but the parent unit itself is not
            // removed here.
            for (String childURI : unit.getChildren()) {
                syncManager.remove(childURI);
            }
        }

        // Must run before syncDataStore.remove, because it looks up the stored data to find the
        // application id that names the file.
        removePersistedSyncData(uri);

        syncDataStore.remove(uri);

        logger.exiting(CLASS_NAME, "removeSyncData"); //$NON-NLS-1$
    }

    /*
     * (non-Javadoc)
     * @see com.ibm.rcp.sync.service.sync.SyncService#sync(com.ibm.rcp.sync.manager.SyncUnit)
     */
    public void sync(SyncUnit unit) throws SyncException {
        logger.entering(CLASS_NAME, "sync", new Object[] { appSync, unit.getUri() }); //$NON-NLS-1$

        // One sender per call; every status change below is paired with an event through it.
        SyncEventSource source = getSyncEventSource();

        final SyncEventSender sender = new SyncEventSender(this, source);

        ApplicationSyncUnit appUnit;

        // Only ApplicationSyncUnit carries the application entry and child list this method needs;
        // any other unit type takes the else branch.
        if (unit instanceof ApplicationSyncUnit) {
            appUnit = (ApplicationSyncUnit) unit;
            ApplicationSyncData appSyncData = (ApplicationSyncData) appUnit.getInternalCore().getSyncData();
            ApplicationSyncBCSyncUnitEventListener eventListener = null;

            IProgressMonitor monitor;
            // A monitor already in the map is reused, so a cancel made before this sync began
            // still applies; otherwise a NullProgressMonitor is added so cancelSync has a flag to
            // set.
            if (!monitorMap.containsKey(unit.getUri())) {
                monitor = new NullProgressMonitor();
                monitorMap.put(unit.getUri(), monitor);
            } else
                monitor = (IProgressMonitor) monitorMap.get(unit.getUri());

            // Status values set on appSyncData pair with the events sent: 200 with started, 100
            // with completed, 300 with aborted and 301 with error.
            appSyncData.setLastSyncStatus(200);
            sender.sendEvent(EventType.SYNC_STARTED_EVENT, unit);

            // The offline check comes after the started event, so listeners always see a start
            // before the abort.
            if (offlineMgr.isOffline()) {
                appSyncData.setLastSyncStatus(300);
                sender.sendEvent(EventType.SYNC_ABORTED_EVENT, unit);
                // Removed here because the early return skips the finally block below.
                monitorMap.remove(unit.getUri());
                logger.exiting(CLASS_NAME, "sync"); //$NON-NLS-1$
                return;
            }

            try {

                String debugAppId = unit.getUri();

                // Load the application through the adapter service; this may throw a
                // PendingRestartException when the application was updated.
                Object adapter = adapterService.loadApplication(new URL(appUnit.getApplicationEntry().getUrlAsString()), monitor);

                // A null adapter and a cancel during loading are both reported as an error, not an
                // abort.
                if (adapter == null || monitor.isCanceled()) {

                    if (logger.isLoggable(Level.FINEST))
                        logger.logp(Level.FINEST, CLASS_NAME, "sync", appSync + " Sync FAILED for " + debugAppId); //$NON-NLS-1$//$NON-NLS-2$

                    appSyncData.setLastSyncStatus(301);
                    sender.sendErrorEvent(unit);
                } else {

                    if (logger.isLoggable(Level.FINEST))
                        logger.logp(Level.FINEST, CLASS_NAME, "sync", appSync + " Sync OK for " + debugAppId); //$NON-NLS-1$//$NON-NLS-2$

                    // Tracks whether any child sync has been started during the loop.
                    boolean bcSynced = false;

                    // If we dont' have any children the sync
                    // was complete for this unit and we can set
                    // the status ok, and notify the listeners.
                    // otherwise, we are waiting on the child.
                    if (appUnit.hasChildren()) {

                        // The ApplicationSyncBCSyncUnitEventListener handles the
                        // events of the child syncs.

                        // Get a "real" sync manager and local sync unit object references

                        SyncManager realSyncManager = SyncManagerFactory.getSyncManager();

                        // Children are started one after another; the loop stops early once the
                        // monitor is cancelled.
                        Iterator bci = appUnit.getChildren().iterator();

                        while (bci.hasNext() && !monitor.isCanceled()) {
                            // Get each Business Components ID from the parent (Com.App.) sync unit
                            final String bcId = (String) bci.next();

                            // A new listener is made for each child, each given the parent unit,
                            // the sender and the full child id array.
                            eventListener =
                                            new ApplicationSyncBCSyncUnitEventListener(unit, sender,
                                                            appUnit.getChildren().toArray());

                            // Get the Business Component's sync unit object for the Business Components ID listed in the
                            // listed in the parent (Com.App.) sync unit
                            SyncUnit child = realSyncManager.getSyncUnit(bcId);

                            // The child sync unit may be missing or disabled; it is skipped then.
                            if ((child != null) && child.isEnabled() && !monitor.isCanceled()) {
                                // Example: children [a, b] with a disabled and b enabled; pass one
                                // skips a and completes nothing, since b remains, and pass two
                                // starts b and sets this flag, leaving completion to the listener.
                                bcSynced = true;
                                // Register for status updates on the sync of the Business Components
                                child.setSubordinate(false);
                                // Subordinate is switched off while the manager syncs the child
                                // and set back afterwards; the listener is hooked before the sync
                                // starts so no event is missed.
                                child.addSyncEventListener(eventListener);
                                // Okay the listener has been hooked up. Start the sync
                                realSyncManager.sync(child);
                                // Once the sync is done, set the subordinate status back
                                child.setSubordinate(true);

                            }
                            // If no child has been started by the last pass, the parent is
                            // marked completed. Once one has started, completion is left to
                            // eventListener.
                            if ((bcSynced == false) && !bci.hasNext() && !monitor.isCanceled()) {
                                // With children [a, b] both disabled or missing, the second pass
                                // finds no child started and none left, so the parent is completed
                                // here.
                                appSyncData.setLastSyncStatus(100);
                                sender.sendEvent(EventType.SYNC_COMPLETED_EVENT, unit);
                            }

                        }
                        // Cancellation during or after the child loop marks the unit aborted; a
                        // sync already passed to the manager is left to cancelSync.
                        if (monitor.isCanceled()) {
                            appSyncData.setLastSyncStatus(300);
                            sender.sendEvent(EventType.SYNC_ABORTED_EVENT, unit);
                        }
                    } else {
                        appSyncData.setLastSyncStatus(100);
                        sender.sendEvent(EventType.SYNC_COMPLETED_EVENT, unit);
                    }
                }
            } catch (PendingRestartException pre) {
                // The application was updated and needs a restart to activate the new components.
                // No need to send an error event. Write INFO msg
                logger.logp(Level.INFO, CLASS_NAME, "sync", NLS.bind(Messages.info_composite_app_updates_available, pre.getTitle())); //$NON-NLS-1$
                // An update that needs a restart is reported as a completed sync plus an INFO log,
                // not as an error.
                appSyncData.setLastSyncStatus(100);
                sender.sendEvent(EventType.SYNC_COMPLETED_EVENT, unit);
            }

            catch (Exception e) {
                logger.logp(Level.WARNING, CLASS_NAME, "sync", NLS.bind(Messages.warn_applicationsyncservice_exception_synching, unit.getUri()), e); //$NON-NLS-1$
                // Any other failure, including a malformed application URL, is logged and reported
                // as an error event.
                appSyncData.setLastSyncStatus(301);
                sender.sendErrorEvent(unit);

            }

            finally { // clean up

                // Runs on every exit from the try, so no monitor outlives its sync.
                if (monitorMap.containsKey(unit.getUri())) {
                    monitorMap.remove(unit.getUri());
                }

            }
        } else {
            // A unit of another type is rejected after notifying listeners of both an error and an
            // abort.
            String msg = NLS.bind(Messages.warn_applicationsyncservice_sync_problem_isnt_ours, unit.getDisplayName());
            logger.logp(Level.WARNING, CLASS_NAME, "sync", msg); //$NON-NLS-1$

            // Notify the listeners of the error event.
            sender.sendErrorEvent(unit);
            sender.sendEvent(EventType.SYNC_ABORTED_EVENT, unit);

            // Thrown unchecked rather than as SyncException.
            IllegalArgumentException iae = new IllegalArgumentException(msg);
            logger.throwing(CLASS_NAME, "sync", iae); //$NON-NLS-1$
            throw iae;
        }

        logger.exiting(CLASS_NAME, "sync"); //$NON-NLS-1$
    }

    /*
     * (non-Javadoc)
     * @see com.ibm.rcp.sync.service.sync.SyncService#sync(com.ibm.rcp.sync.manager.SyncUnit[], boolean)
     */
    public void sync(SyncUnit[] units, boolean parallel) throws SyncException {
        // pass on in serial. Up to the subclasses to handle parallel.
        for (int i = 0; i < units.length; i++) {
            // The parallel flag is ignored; units run one at a time in array order, and a thrown
            // exception stops the rest.
            sync(units[i]);
        }
    }

    /*
     * (non-Javadoc)
     * @see com.ibm.rcp.sync.service.sync.SyncService#updateSyncData(com.ibm.rcp.sync.service.sync.SUSyncData)
     */
    public void updateSyncData(SUSyncData syncData) throws SyncException {
        String uri = syncData.getUri();

        // The entry is replaced and its file rewritten; the data must be ApplicationSyncData with
        // an application entry for the write to succeed.
        syncDataStore.remove(uri);
        syncDataStore.put(uri, syncData);
        writePersistedSyncData(uri);
    }

    /** 
     * @see com.ibm.rcp.sync.service.sync.SyncService#getSyncHistory(java.lang.String, int)
     */
    public SyncHistory[] getSyncHistory(String applicationURI, int numRecords) throws SyncException {

        // Delegates to the stored ApplicationSyncData, asking for at most numRecords entries.
        ApplicationSyncData syncdata = (ApplicationSyncData) syncDataStore.get(applicationURI);
        return syncdata.getSyncHistory(numRecords);
    }

    /*
     * (non-Javadoc)
     * @see com.ibm.rcp.sync.service.SyncServiceComponent#terminate()
     */
    public void terminate() {

        // Walk all SUSyncData and dump them out, if there are any.
        if (syncDataStore != null && syncDataStore.size() > 0) {
            // Every stored entry is written to its own file so the next initialize can restore it.
            String keys[] = (String[]) syncDataStore.keySet().toArray(new String[0]);
            for (int i = 0; i < keys.length; i++) {
                writePersistedSyncData(keys[i]);
            }
        }
    }

    /**
     * write the sync data that is persisted to disk out to a file.
     * @param key
     */
    private void writePersistedSyncData(String key) {
        FileOutputStream fos = null;
        try {

            // first check the dir
            File persistedDataDir = new File(PERSISTFOLDER);
            boolean dirExists = true;

            // mkdir creates only the last folder level; if it fails, nothing is written and the
            // call returns quietly.
            if (!persistedDataDir.isDirectory()) {
                dirExists = persistedDataDir.mkdir();
            }

            if (persistedDataDir.isDirectory() && dirExists) {
                // A key with no stored data, or data without an application entry, fails inside
                // the try and is only logged.
                ApplicationSyncData syncdata = (ApplicationSyncData) syncDataStore.get(key);

                CompositeApplicationEntry ae = syncdata.getAppEntry();
                // Files are named by application id rather than URI, so each application has
                // exactly one file, overwritten on every write.
                String id = ae.getId().toString();
                id = id.trim(); // remove \n that might be on the guid
                String theFile = PERSISTFOLDER + "/" + id + ".asd"; //$NON-NLS-1$ //$NON-NLS-2$
                fos = new FileOutputStream(theFile);
                ObjectOutputStream out = new ObjectOutputStream(fos);
                // Serializes the whole ApplicationSyncData; initialize rebuilds its transient
                // fields after reading.
                out.writeObject(syncdata);
                out.close();
            }
        } catch (Exception e) {
            logger.logp(Level.WARNING, CLASS_NAME, "writePersistedSyncData", Messages.warn_applicationsyncservice_problem_writing_persistant_files, e); //$NON-NLS-1$
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException ioe) {
                }
            }
        }
    }

    /**
     * @param key
     */
    private void removePersistedSyncData(String key) {
        // Reads the stored data to build the same id-based file name that writePersistedSyncData
        // uses.
        ApplicationSyncData syncdata = (ApplicationSyncData) syncDataStore.get(key);
        CompositeApplicationEntry ae = syncdata.getAppEntry();
        String id = ae.getId().toString();
        id = id.trim();

        File persistedDataDir = new File(PERSISTFOLDER);
        if (persistedDataDir.isDirectory()) {
            final String theFile = PERSISTFOLDER + "/" + id + ".asd"; //$NON-NLS-1$ //$NON-NLS-2$
            File doomedFile = new File(theFile);
            // The file is deleted only if it exists; a failed delete is not reported.
            if (doomedFile.exists()) {
                doomedFile.delete();
            }
        }
    }

    /**
     * Registers a composite application for sync, creating one ApplicationSyncUnit whose children
     * are the units returned by its business component handlers. The map, if given, limits
     * registration to its BusinessComponent keys and passes each Boolean value as that component's
     * status.
     */
    public void registerForSync(
                    CompositeApplication app,
                    HashMap map,
                    int priority,
                    boolean syncNow) throws CompositeApplicationException {

        if (logger.isLoggable(Level.FINER)) {
            logger.entering(CLASS_NAME, "registerForSync", new Object[] { app == null ? null : app.getId(), map }); //$NON-NLS-1$
        }

        // A null application registers nothing, and the method only logs entry and exit.
        if (app != null) {

            try {
                SyncManager mngr = SyncManagerFactory.getSyncManager();
                // The sync manager builds the unit through the type service that supports the
                // ApplicationSyncUnit class name.
                ApplicationSyncUnit ucu = (ApplicationSyncUnit) mngr.createSyncUnit(ApplicationSyncUnit.class.getName());
                // The title is localized for the default locale and used as both the unit's and
                // its sync data's display name.
                String localizedTitle = new String(DisplayLocalizedDescriptor.getLocalizedTitle(app, Locale.getDefault()));
                ucu.setApplicationEntry(app);
                ucu.setPriority(priority);
                // The URI is the application id string, which removeSyncData and
                // unregisterFromSync also use as the key.
                ucu.setURI(app.getId().toString());
                ucu.setEnabled(true);
                ucu.setDisplayName(localizedTitle);
                ucu.getSyncData().setDisplayName(localizedTitle);

                // The icon URL is resolved from the plugin's root entry; a malformed result is
                // logged and the unit simply has no icon.
                String pluginDirUrl = CaiPlugin.getDefault().getBundle().getEntry("/").toExternalForm(); //$NON-NLS-1$
                try {
                    ucu.setIconUrl(new URL(pluginDirUrl + "images/compositeapplication.png").toExternalForm()); //$NON-NLS-1$               
                } catch (MalformedURLException mf) {
                    logger.logp(Level.WARNING, CLASS_NAME, "registerForSync", "", mf); //$NON-NLS-1$ //$NON-NLS-2$
                }

                // The unit is added to the manager before its children are collected, so children
                // are added to an already registered unit.
                mngr.add(ucu);
                String appID = app.getId().toString();

                Iterator bcList;
                Boolean status;

                // Without a map, all business components of the application are registered
                if (map == null) {
                    // Without a map every business component is registered, each with status TRUE.
                    Collection bcs = app.getBusinessComponents();

                    bcList = bcs.iterator();
                } else
                    bcList = map.keySet().iterator();

                while (bcList.hasNext()) {
                    BusinessComponent bc = (BusinessComponent) bcList.next();
                    status = Boolean.TRUE;

                    // With a map, each key must be a BusinessComponent and each value a Boolean.
                    if (map != null)
                        status = (Boolean) map.get(bc);

                    Object handler = bc.getHandler();

                    // CopyOfSynchronizable handlers register without a status and add no children;
                    // handlers of other types are skipped.
                    if (handler instanceof CopyOfSynchronizable) {
                        CopyOfSynchronizable bcSync = (CopyOfSynchronizable) handler;
                        try {
                            bcSync.registerSubscription(appID, bc.getId().toString());
                        } catch (Exception e) {
                            SyncException se = new SyncException(e);
                            logger.throwing(CLASS_NAME, "registerForSync", se); //$NON-NLS-1$
                            throw se;
                        }

                    } else if (handler instanceof Synchronizable) {

                        Synchronizable bcSync = (Synchronizable) handler;
                        try {
                            // Each id returned by a Synchronizable handler becomes a child of the
                            // unit, and sync later starts these children.
                            String[] buCUIDs = bcSync.registerSubscription(appID.toString(), bc.getId().toString(), status);
                            for (int i = 0; i < buCUIDs.length; i++) {
                                ucu.addChild(buCUIDs[i]);
                            }

                        } catch (Exception e) {
                            SyncException se = new SyncException(e);
                            logger.throwing(CLASS_NAME, "registerForSync", se); //$NON-NLS-1$
                            throw se;
                        }
                    }

                }

                SyncEventSource source = getSyncEventSource();
                SyncEventSender sma = new SyncEventSender(this, source);
                // Listeners are told of the new unit only after all its children are attached.
                sma.sendEvent(EventType.SYNC_UNIT_ADDED_EVENT, ucu);

                // Should sync now? If so sync the new unit right away.

                if (syncNow)
                    mngr.sync(ucu.getURI());

            } catch (SyncException se) {
                // Every SyncException, including ones wrapped from handler failures, surfaces to
                // the caller as a CompositeApplicationException.
                logger.logp(Level.WARNING, CLASS_NAME, "registerForSync", "", se); //$NON-NLS-1$ //$NON-NLS-2$
                CompositeApplicationException ce = new CompositeApplicationException(se);
                logger.throwing(CLASS_NAME, "registerForSync", ce); //$NON-NLS-1$
                throw ce;
            }
        }

        logger.exiting(CLASS_NAME, "registerForSync"); //$NON-NLS-1$

    }

    public void unregisterFromSync(CompositeApplicationEntry entry) throws CompositeApplicationException {

        logger.entering(CLASS_NAME, "unregisterFromSync", entry.getId()); //$NON-NLS-1$

        try {
            String id = entry.getId().toString();

            SyncManager mngr = SyncManagerFactory.getSyncManager();

            // If the URI list cannot be fetched, the empty array means nothing is removed and no
            // error is raised.
            String regUnits[] = {};

            try {
                regUnits = mngr.getSyncUnitUris();
            } catch (SyncException se) {
                // Ignore.
            }

            // make sure the entry is still there to remove first
            if (Arrays.asList(regUnits).indexOf(id) != -1) {
                // Only a unit actually registered under the entry's id is removed.
                ApplicationSyncUnit unit = (ApplicationSyncUnit) mngr.getSyncUnit(id);
                if (unit != null) {
                    // Disabled before removal, then listeners get a deleted event; syncDataStore
                    // and the ".asd" file are left untouched here.
                    unit.setEnabled(false);
                    mngr.remove(unit);

                    SyncEventSource source = getSyncEventSource();
                    SyncEventSender sma = new SyncEventSender(this, source);
                    sma.sendEvent(EventType.SYNC_UNIT_DELETED_EVENT, unit);
                }
            }
        } catch (SyncException se) {
            logger.logp(Level.WARNING, CLASS_NAME, "unregisterFromSync", se.getLocalizedMessage(), se); //$NON-NLS-1$
            CompositeApplicationException ce = new CompositeApplicationException(se);
            logger.throwing(CLASS_NAME, "unregisterFromSync", ce); //$NON-NLS-1$
            throw ce;
        }

        logger.exiting(CLASS_NAME, "unregisterFromSync"); //$NON-NLS-1$
    }

    /**
     * Syncs each URI in the resume list, in list order, through sync(SyncUnit); URIs with no
     * registered unit are skipped.
     */
    public void resumeInterruptedSyncs() {
        // Run the interrupted syncs one after another.

        if (list == null)
            return;

        SyncManager mgr;

        try {
            String name = null;
            Iterator iter = list.iterator();
            // The sync manager is fetched only when there is at least one URI to resume.
            if (iter.hasNext()) {
                mgr = SyncManagerFactory.getSyncManager();
                ApplicationSyncUnit unit = null;
                while (iter.hasNext()) {
                    name = (String) iter.next();
                    // A unit of another type throws ClassCastException, which ends the loop, so
                    // later URIs are not resumed.
                    unit = (ApplicationSyncUnit) mgr.getSyncUnit(name);
                    if (unit != null)
                        sync(unit);

                }
            }
        }

        catch (ClassCastException cce) {
            logger.logp(Level.WARNING, CLASS_NAME, "resumeInterruptedSyncs", "not a CatalogSyncUnit ", cce); //$NON-NLS-1$ //$NON-NLS-2$
        }

        catch (SyncException se) {
            // A SyncException from any unit likewise ends the loop after logging.
            logger.logp(Level.WARNING, CLASS_NAME, "resumeInterruptedSyncs", "CatalogSyncUnit retrieving", se); //$NON-NLS-1$ //$NON-NLS-2$
        }
    }

    /**
     * Synchronized on this service so list changes and their writes to the resume file happen one
     * at a time.
     */
    public synchronized void modifyArray(String uri, boolean add) {

        if (syncDataStore == null)
            return;

        // Only URIs that have stored sync data are added to or removed from the list.
        if (syncDataStore.containsKey(uri)) {
            if (add && !list.contains(uri)) {
                list.add(uri);
                // The file is rewritten only when the list actually changes, so repeated adds or
                // removes of the same URI cost nothing.
                writeSyncList(PERSISTFOLDER, RESUMEFILE, list);
            } else if (!add && list.contains(uri)) {
                list.remove(uri);
                writeSyncList(PERSISTFOLDER, RESUMEFILE, list);
            }
        }
        return;
    }

}
