/*
 * Keeps the catalog-side sync service as one shared instance that holds CatalogSyncData entries
 * keyed by sync unit URI. It saves each entry as a serialized file in a folder under the plugin
 * state location and reloads those files in initialize. Registration maps a service type to a
 * fixed URI, creates a CatalogSyncUnit through the sync manager and places it under a hierarchy
 * unit, which is itself registered on demand. Syncing a unit depends on its type: a hierarchy
 * syncs its enabled children through the manager, while catalog, application-update and MyClient
 * units start Eclipse jobs that the unit listens to. A progress monitor is kept per URI while a
 * sync runs, so the cancel methods can stop the sync before a job is scheduled. A persisted list
 * of URIs supports resuming interrupted syncs.
 */
package com.ibm.rcp.portal.app.internal.sync.catalog;

import com.ibm.rcp.accounts.Account;
import com.ibm.rcp.accounts.AccountsManagerFactory;
import com.ibm.rcp.offline.api.manager.IOfflineManager;
import com.ibm.rcp.offline.api.manager.IOfflineManagerFactory;
import com.ibm.rcp.portal.app.JobMessages;
import com.ibm.rcp.portal.app.Messages;
import com.ibm.rcp.portal.app.internal.activator.CaiPlugin;
import com.ibm.rcp.portal.app.internal.adapter.PortalCaiURL;
import com.ibm.rcp.portal.app.internal.jobs.LoadMyClientApplications;
import com.ibm.rcp.portal.app.internal.jobs.UpdateAllAppsJob;
import com.ibm.rcp.portal.app.internal.jobs.UpdateCatalogJob;
import com.ibm.rcp.portal.app.internal.sync.SyncEventSender;
import com.ibm.rcp.portal.app.internal.sync.SyncServiceBase;
import com.ibm.rcp.sync.manager.SyncManager;
import com.ibm.rcp.sync.manager.SyncManagerFactory;
import com.ibm.rcp.sync.manager.SyncUnit;
import com.ibm.rcp.sync.manager.event.EventType;
import com.ibm.rcp.sync.manager.event.SyncEvent;
import com.ibm.rcp.sync.manager.event.context.SyncUnitContext;
import com.ibm.rcp.sync.manager.exception.SyncException;
import com.ibm.rcp.sync.manager.exception.SyncUnitUriException;
import com.ibm.rcp.sync.manager.util.SUManagerData;
import com.ibm.rcp.sync.manager.util.SyncEventSource;
import com.ibm.rcp.sync.service.sync.SUSyncData;
import com.ibm.rcp.sync.service.sync.SyncHistory;
import com.ibm.rcp.sync.service.sync.SyncService;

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
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.osgi.util.NLS;

public class CatalogSyncServiceImpl extends SyncServiceBase
{
    private static final String CLASSNAME = CatalogSyncServiceImpl.class.getName();

    private static Logger logger = Logger.getLogger("com.ibm.rcp.portal.app"); //$NON-NLS-1$

    /**
     * This class is a singleton
     */
    static private final SyncService INSTANCE = new CatalogSyncServiceImpl();
    
    /**
     * Queried at the start of each sync; when it reports offline, the sync is aborted before any
     * job starts.
     */
    static private IOfflineManager offlineMgr = IOfflineManagerFactory.INSTANCE.create();

    /**
     * Returns the instance created when the class is loaded; the constructor is private, so this
     * is the only way to reach the service.
     */
    static public SyncService getInstance()
    {
        return INSTANCE;
    }
    
    //Array that will hold the SyncUnit ids for resuming sync
    private ArrayList list = new ArrayList();
    
    //Filename that will hold the array of SyncUnit ids
    private static final String RESUMEFILE = "resumeSync.cat"; //$NON-NLS-1$
    
    /**
     * Holds the progress monitor of each URI only while sync(SyncUnit) runs for it: entries are
     * added at the start of that method and removed in its finally block, so cancelSync and
     * cancelSyncAll reach only syncs in progress.
     */
    private Map monitorMap = Collections.synchronizedMap(new HashMap());

    /**
     * The service name.
     */
    public static final String serviceId = "CompositeApplicationsCatalogSyncServiceType"; //$NON-NLS-1$

    /**
     * Computed once when the class is loaded, from the plugin's state location. initialize reads
     * every file in this folder, so any file that holds neither a CatalogSyncData nor an ArrayList
     * is read and then skipped.
     */
    private static final String PERSISTFOLDER = CaiPlugin.getDefault().getStateLocation().toString() + "/" + "CatalogSyncData"; //$NON-NLS-1$ //$NON-NLS-2$

    /**
     * Sync data keyed by URI. getUris returns these keys, so registration checks and the first-run
     * cleanup all go through them.
     */
    private Map catalogs = new HashMap();

    /**
     * Label put in front of FINEST log messages; it stays null until initialize has run with
     * firstTime set.
     */
    private String catalogSync;

    /**
     * True until the first getUris call. While it is true, initialize reloads the persisted files
     * and getUris still owes its one-time cleanup.
     */
    private boolean firstTime = true;
    
    /**
     * Collects the manager data passed to smRemoving, one element per call, in call order.
     */
    private Vector smDeleted = new Vector();

    /**
     * Private so that INSTANCE is the only object; all setup happens in initialize.
     */
    private CatalogSyncServiceImpl()
    {
    }

    /**
     * @see Service#initialize()
     */
    public synchronized void initialize() throws SyncException
    {
        // The base class is initialized first. Persisted files are then loaded only while
        // firstTime is still set, so a second initialize before the first getUris loads the files
        // again and overwrites entries with the same URI.
        super.initialize();
        if (firstTime)
        {
            catalogSync = JobMessages.str_catalogsyncserviceimpl_catalogsync;
            //Get persists folder contents and read catalogs
            File dir = new File(PERSISTFOLDER);
            // A missing folder means nothing has been persisted yet; writePersistedSyncData
            // creates it on the first write.
            if (dir.isDirectory())
            {
                String[] filenames = dir.list();
                // Each file is read on its own; a failure on one file is logged as a warning and
                // the loop moves on to the next.
                for (int i = 0; i < filenames.length; i++)
                {
                    FileInputStream fis = null;
                    try
                    {
                        fis = new FileInputStream(PERSISTFOLDER + "/" + filenames[i]); //$NON-NLS-1$
                        BufferedInputStream bis = new BufferedInputStream(fis);
                        ObjectInputStream ois;
                        ois = new ObjectInputStream(bis);
                        // Each file holds one serialized object. Objects of any type other than
                        // the two checked below are ignored.
                        Object catalogsync = ois.readObject();
                        if (catalogsync instanceof CatalogSyncData)
                        {
                            CatalogSyncData syncData = (CatalogSyncData) catalogsync;
                            // Deserialization leaves transient fields at their defaults, so
                            // initializeTransientData is called on each loaded entry before it is
                            // stored under its URI.
                            syncData.initializeTransientData();
                            catalogs.put(syncData.getUri(), syncData);
                        } //if it's an ArrayList, then it's saved for resuming sync
                        else if (catalogsync instanceof ArrayList)
                            list = (ArrayList) catalogsync;
                        ois.close();
                    }
                    catch (Exception e)
                    {
                        String str = Messages.warn_catalogsyncservice_problem_reading_persistant_files;
                        logger.logp(Level.WARNING, CLASSNAME, "initialize", str, e); //$NON-NLS-1$
                    }
                    finally
                    {
                        // fis is closed here even when readObject throws. After a successful read,
                        // the object stream was already closed above, and a close error here is
                        // ignored.
                        if (fis != null)
                        {
                            try
                            {
                                fis.close();
                            }
                            catch (IOException ce)
                            {
                            }
                        }
                    }
                }
            }
        }
        // Runs on every initialize call, not only the first. A false result is logged as severe
        // but does not stop initialization.
        if (!CaiPlugin.getDefault().registerAccountManagerListener())
        {
            String str = Messages.str_caiplugin_error_initializing_cai;
            logger.logp(Level.SEVERE, CLASSNAME, "initialize", str); //$NON-NLS-1$
        }
    }

    /**
     * @see SyncService#addSyncData(SUSyncData)
     */
    public SUSyncData addSyncData(SUSyncData addedData) throws SyncException
    {
        if (logger.isLoggable(Level.FINEST))
            logger.logp(Level.FINEST, CLASSNAME, "addSyncData", catalogSync + ": Adding new Sync Data"); //$NON-NLS-1$ //$NON-NLS-2$
        // Only CatalogSyncData is accepted; it replaces any entry with the same URI and is written
        // to disk at once. Any other type is logged and rejected with a SyncException that wraps
        // an IllegalArgumentException.
        if (addedData instanceof CatalogSyncData)
        {
            CatalogSyncData syncAdded = (CatalogSyncData) addedData;
            catalogs.put(syncAdded.getUri(), syncAdded);
            writePersistedSyncData(syncAdded.getUri());
            return syncAdded;
        }
        else
        {
            String message = NLS.bind(Messages.warn_catalogsyncserviceimpl_unknown_sync_data_type, addedData.getUri());
            logger.logp(Level.WARNING, CLASSNAME, "addSyncData", message); //$NON-NLS-1$
            SyncException exc = new SyncException(new IllegalArgumentException(message));
            throw exc;
        }
    }

    /**
     * @see SyncService#getDefaultSyncData()
     */
    public SUSyncData getDefaultSyncData() throws SyncException
    {
        if (logger.isLoggable(Level.FINEST))
            logger.logp(Level.FINEST, CLASSNAME, "getDefaultSyncData", //$NON-NLS-1$
                    catalogSync + ": Getting default sync data, must be creating a new sync unit"); //$NON-NLS-1$
        // Returns a fresh object on each call; it enters the map only when it is passed to
        // addSyncData.
        return new CatalogSyncData();
    }

    /**
     * @see SyncService#getDefaultType()
     */
    public String getDefaultType()
    {
        return null;
    }

    /**
     * @see SyncService#getServiceId()
     */
    public String getServiceId()
    {
        if (logger.isLoggable(Level.FINEST))
            logger.logp(Level.FINEST, CLASSNAME, "getServiceId", catalogSync + ": Getting Service ID"); //$NON-NLS-1$ //$NON-NLS-2$
        return serviceId;
    }

    /**
     * @see SyncService#getSyncData(String)
     */
    public SUSyncData getSyncData(String uri) throws SyncException
    {
        if (logger.isLoggable(Level.FINEST))
            logger.logp(Level.FINEST, CLASSNAME, "getSyncData", catalogSync + ": Getting Sync Data for " + uri); //$NON-NLS-1$ //$NON-NLS-2$
        // Returns null for a URI that has no entry.
        return (SUSyncData) catalogs.get(uri);
    }

    /**
     * @see SyncService#getSyncStatus(String)
     */
    public int getSyncStatus(String uri) throws SyncException
    {
        if (logger.isLoggable(Level.FINEST))
            logger.logp(Level.FINEST, CLASSNAME, "getSyncStatus", catalogSync //$NON-NLS-1$
                    + ": Getting Last Sync Status for " + uri); //$NON-NLS-1$

        // Reads the status that sync(SyncUnit) stored for this URI on its last run.
        return ((CatalogSyncData) getSyncData(uri)).getLastSyncStatus();
    }

    /**
     * @see SyncService#getUris()
     */
    public String[] getUris()
    {
        logger.entering(CLASSNAME, "getUris", catalogSync); //$NON-NLS-1$
        // The cleanup runs once, on the first call. It drops the persisted update-all-applications
        // entry under either the constant name or the literal "Home Portal Account Update All
        // Applications".
        if (firstTime)
        {
            //On first use, drop the persisted update all applications sync data
            try
            {
                // The resume file is deleted only if one of those two entries was loaded and the
                // folder exists. removeSyncData below is called either way and returns at once for
                // an absent URI.
                if ((catalogs.containsKey(generateUpdateAllAppsJobName()) || catalogs.containsKey("Home Portal Account Update All Applications")) && (new File(PERSISTFOLDER)).isDirectory()) //$NON-NLS-1$
                {
                    String filename = PERSISTFOLDER + "/"+ RESUMEFILE; //$NON-NLS-1$
                    File arrayFile = new File(filename);
                    if (arrayFile.exists())
                        arrayFile.delete();
                }
                removeSyncData(generateUpdateAllAppsJobName());
                removeSyncData("Home Portal Account Update All Applications"); //$NON-NLS-1$
            }
            catch (SyncException ex)
            {
            }
            // firstTime is cleared whether or not removal threw, so this cleanup never runs twice.
            firstTime = false;
        }
        logger.exiting(CLASSNAME, "getUris", catalogs); //$NON-NLS-1$
        // Keys come back in HashMap order, which is unspecified.
        return (String[]) catalogs.keySet().toArray(new String[catalogs.size()]);
    }
    
    /**
     * @see SyncService#cancelSyncAll()
     */
    public void cancelSyncAll() throws SyncException
    {
        Object[] monitors;
        synchronized (monitorMap)
        {
            // The values are copied while holding the map's lock, so concurrent puts and removes
            // by running syncs cannot disturb the copy; the flags are set outside the lock.
            monitors = monitorMap.values().toArray();
        }
        for (int i = 0; i < monitors.length; i++)
        {
            // Only the flag is set. sync() checks it before scheduling a job.
            ((IProgressMonitor) monitors[i]).setCanceled(true);
        }
        
    }

    /**
     * @see SyncService#cancelSync(String uri)
     */
    public void cancelSync(String uri) throws SyncException
    {
        // Only URIs whose sync is in progress have a monitor in the map.
        IProgressMonitor monitor = (IProgressMonitor) monitorMap.get(uri);
        monitor.setCanceled(true);
    }


    /**
     * @see SyncService#removeSyncData(String)
     */
    public void removeSyncData(String uri) throws SyncException
    {
        logger.entering(CLASSNAME, "removeSyncData", uri); //$NON-NLS-1$
        CatalogSyncData syncData = (CatalogSyncData) catalogs.get(uri);
        // An unknown URI returns at once. This also ends the recursion below when a child or
        // parent has already been removed.
        if (syncData == null)
        {
            logger.exiting(CLASSNAME, "removeSyncData", "catalog sync data was not found"); //$NON-NLS-1$ //$NON-NLS-2$
            return;
        }
        if (syncData.hasChildren())
        {
            //Recursively remove all the children
            Vector children = syncData.getChildren();
            // The children are copied to an array first because removeChild changes the vector
            // while the loop runs.
            String[] array = (String[]) children.toArray(new String[children.size()]);
            for (int i = 0; i < array.length; i++)
            {
                syncData.removeChild(array[i]);
                removeSyncData(array[i]);
            }
        }
        // Removing the last child of a parent also removes the parent, so deleting one catalog
        // entry can cascade up to its hierarchy entry.
        if (syncData.hasParent())
        {
            String parentUri = syncData.getParent();
            CatalogSyncData parentData = (CatalogSyncData) catalogs.get(parentUri);
            if (parentData != null)
            {
                parentData.removeChild(uri);
                if (!parentData.hasChildren())
                {
                    //If the parent doesn't have any more child orphans we can
                    // recursively delete.
                    String parentURI = parentData.getUri();
                    parentData = null;
                    removeSyncData(parentURI);
                }
            }
        }
        // The file is deleted before the map entry because removePersistedSyncData looks the entry
        // up in the map to build the file name.
        removePersistedSyncData(uri);
        catalogs.remove(uri);
        logger.exiting(CLASSNAME, "removeSyncData"); //$NON-NLS-1$
    }

    /**
     * <pre>
     * Assumptions:
     *    1)Catalogs managed by this syncservice will have syncUnit.getType().compareTo("CAICatalog") == 0
     *    2)Hierarchies managed by this syncservice will have syncUnit.getType().compareTo("CAIHierarchy") == 0
     *    3)This service is responsible for Catalog syncs identified by syncUnit.getType().compareTo("CAICatalog") == 0
     *    4)This service is responsible for Applications updates identified by syncUnit.getType().compareTo("ApplicationUpdate") == 0
     *    5)This service is responsible for MyClient updates identified by syncUnit.getType().compareTo("MyClient") == 0
     *    
     * Synopsis: Synchronizes a portion of a remote catalog
     * 
     * Cases:
     *   1) SyncUnit represents a hierarchy.
     *      1.1) All the hierarchy's child SyncUnits are scheduled for sync
     *   2) SyncUnit represents a catalog, just update the catalog
     *   3) SyncUnit represents all applications
     *   4) SyncUnit represents MyClient
     * </pre>
     * 
     * @param syncUnit
     * @throws SyncException
     */
    public void sync(SyncUnit syncUnit) throws SyncException
    {
        logger.entering(CLASSNAME, "sync", syncUnit); //$NON-NLS-1$
        CatalogSyncData syncData = null;
        CatalogSyncUnit unit = null;
        SyncEventSource source = super.getSyncEventSource();
        SyncEventSender sender = new SyncEventSender(this, source);
        // The started event goes out before any check, so even a rejected or offline unit emits
        // it; the finally block decides which closing event follows.
        sender.sendEvent(EventType.SYNC_STARTED_EVENT, syncUnit);
        // Stays 200 unless a branch or a failure changes it. The finally block sends a completed
        // event for 100 and an aborted event for 300 or 301, and sends no closing event for 200.
        int status = 200;
        // Gives the finally block a monitor whose cancel flag it can test even if the unit is
        // rejected before the monitor is taken from the map.
        IProgressMonitor monitor = new NullProgressMonitor();
        boolean jobScheduled = false;
        Date startTime = new Date();
        try
        {
            /*
             * If the sync unit type does not match what we expected. Bale out.
             */
            if (!(syncUnit instanceof CatalogSyncUnit))
            {
                String message = NLS.bind(Messages.warn_applicationsyncservice_sync_problem_isnt_ours, syncUnit
                        .getDisplayName());
                logger.logp(Level.WARNING, CLASSNAME, "sync", message); //$NON-NLS-1$
                // Set before throwing so the finally block sends an aborted event; the catch below
                // rethrows this exception.
                status = 300;
                throw new IllegalArgumentException(message);
            }
            unit = (CatalogSyncUnit) syncUnit;
            syncData = (CatalogSyncData) unit.getInternalCore().getSyncData();
            // Reset to 200 at the start; the final status is written back in the finally block.
            syncData.setLastSyncStatus(200);
            // A monitor is already in the map only while another sync of the same URI is running;
            // it is reused so that cancels against that URI are seen here too.
            if (!monitorMap.containsKey(syncUnit.getUri()))
            {
                monitor = new NullProgressMonitor();
                monitorMap.put(syncUnit.getUri(),monitor);
            }
            else
            {
                monitor = (IProgressMonitor) monitorMap.get(syncUnit.getUri());
            }
            monitor.beginTask("sync", 5); //$NON-NLS-1$
            if (logger.isLoggable(Level.FINEST))
                logger.logp(Level.FINEST, CLASSNAME, "sync", "Synching started for " //$NON-NLS-1$ //$NON-NLS-2$
                        + syncUnit.getUri() + " : " + syncUnit.getType()); //$NON-NLS-1$
            
            // When offline, the method returns early with status 300. The finally block still
            // runs: it stores the status, sends the aborted event and removes the monitor.
            if (offlineMgr.isOffline())
            {
                status = 300;
                logger.exiting(CLASSNAME, "sync", "offline manager reports offline, setting status to aborted"); //$NON-NLS-1$ //$NON-NLS-2$
                return;
            }
            // adapterService is a base-class field, filled from the plugin on the first sync that
            // gets past the offline check.
            if (adapterService == null)
            {
                adapterService = thisPlugin.getAdapterService();
            }

            CatalogSyncData syncDataIn = ((CatalogSyncUnit)syncUnit).getSyncData();
            // The type checks are separate ifs, not else-ifs. Because the four type strings
            // differ, at most one branch runs for a unit.
            if (syncUnit.getType().compareTo("CAIHierarchy") == 0) //$NON-NLS-1$
            {
                SyncManager syncManager = SyncManagerFactory.getSyncManager();
                Vector listeners = new Vector();

                // Children that the manager does not return, or that are disabled, are skipped.
                // Each remaining child gets a ChildListener tied to one ParentStatus for this
                // unit.
                ParentStatus pStatus = new ParentStatus(unit,sender);
                Iterator iter = syncDataIn.getChildren().iterator();
                while (iter.hasNext())
                {
                    SyncUnit childSyncUnit = syncManager.getSyncUnit((String) iter.next());
                    if (childSyncUnit != null && childSyncUnit.isEnabled())
                    {
                        listeners.add(new ChildListener(pStatus , childSyncUnit));
                    }
                }

                // With no enabled children the status becomes 100, so the finally block sends the
                // completed event right away. With children it stays 200, and no closing event is
                // sent here.
                if (listeners.size() > 0)
                {
                    //The children are synchronized asynchronously
                    for (int i = 0; i < listeners.size(); i++)
                    {
                        ChildListener listener = (ChildListener) listeners.elementAt(i);
                        SyncUnit child = listener.getChildSyncUnit();
                        //Each child is synced as a non-subordinate unit and
                        //marked subordinate again afterwards
                        child.setSubordinate(false);
                        syncManager.sync(child);
                        child.setSubordinate(true);
                    }
                    status = 200;
                }
                else
                {
                    //No enabled children to synchronize
                    status = 100;
                }
            }
            if (syncUnit.getType().compareTo("CAICatalog") == 0) //$NON-NLS-1$
            {
                if (logger.isLoggable(Level.FINEST))
                    logger.logp(Level.FINEST, CLASSNAME, "sync", catalogSync + ": Type is Catalog"); //$NON-NLS-1$ //$NON-NLS-2$
                
                // Both URLs are derived from the catalog URL held in the unit's sync data. The job
                // receives the same monitor object, so a later cancel sets the flag on the monitor
                // the job holds.
                URL legacyCatalogUri = PortalCaiURL.getApplicationsCatalogURL(syncDataIn.getURL(), null);
                URL wMashUpCat = PortalCaiURL.getCategoriesCatalogURL(syncDataIn.getURL(), null);
                
                // This check lets cancelSync or cancelSyncAll stop the sync before the job is
                // scheduled; a canceled monitor gives status 300.
                if (!monitor.isCanceled())
                {
                    logger.finest("Invoking sync catalog update job"); //$NON-NLS-1$
                    UpdateCatalogJob job = new UpdateCatalogJob(legacyCatalogUri, wMashUpCat, monitor);
                    //Listen to job for completion events by calling the job
                    // change
                    //handler.
                    job.addJobChangeListener(unit);
                    job.schedule();
                    // Once set, the finally block no longer turns a cancel into status 300,
                    // because a scheduled job now carries the rest of the work.
                    jobScheduled = true;
                    status = 200;
                }
                else
                {
                    status = 300;
                }
            }
            if (syncUnit.getType().compareTo("ApplicationUpdate") == 0) //$NON-NLS-1$
            {
                if (!monitor.isCanceled())
                {
                    UpdateAllAppsJob job = new UpdateAllAppsJob(Messages.str_caiplugin_jobs_updating_all_applications);
                    job.addJobChangeListener(unit);
                    job.schedule();
                    jobScheduled = true;
                    status = 200;
                }
                else
                    status = 300;
            }
            if (syncUnit.getType().compareTo("MyClient") == 0) //$NON-NLS-1$
            {
                if (!monitor.isCanceled())
                {
                    //get a hold of one from the plugin
                    LoadMyClientApplications job = CaiPlugin.getDefault().getMyClientApplicationJob();
                    // The plugin hands out one shared MyClient job. If it is already running or
                    // waiting, the unit only listens to that run, jobScheduled stays false, and a
                    // cancel seen in the finally block still aborts. Otherwise the job is
                    // scheduled after a 1000 ms delay.
                    if (job.getState() == Job.RUNNING || job.getState() == Job.WAITING)
                    {
                        job.addJobChangeListener(unit);
                    }
                    else
                    {
                        job.addJobChangeListener(unit);
                        job.schedule(1000);
                        jobScheduled = true;
                    }
                    status = 200;
                }
                else
                    status = 300;
            }
        }
        catch (Exception exception)
        {
            /*
             * Always set the status under error to aborted.
             */
            status = 300;
            // Every failure is logged and gives status 300. SyncException and
            // IllegalArgumentException propagate after the finally block; any other exception is
            // swallowed here and reported only through the aborted event.
            logger.logp(Level.WARNING, CLASSNAME, "sync", NLS.bind(Messages.warn_catalogsyncserviceimpl_sync_update_failed, syncUnit.getUri()), exception); //$NON-NLS-1$
            
            if (exception instanceof SyncException)
            {
                logger.throwing(CLASSNAME, "sync", exception); //$NON-NLS-1$
                throw (SyncException) exception;
            }
            else if (exception instanceof IllegalArgumentException)
            {
                logger.throwing(CLASSNAME, "sync", exception); //$NON-NLS-1$
                throw (IllegalArgumentException) exception;
            }
        }
        finally
        {
            // Example: a hierarchy sync whose monitor is canceled while the children are handed
            // out ends with 300 because no job was scheduled, while a catalog sync canceled after
            // its job was scheduled keeps 200.
            if (jobScheduled == false)
            {
                if (monitor.isCanceled())
                    status = 300;
            }

            // syncData is still null when the unit was not a CatalogSyncUnit, so no status is
            // stored in that case.
            if (syncData != null)
                syncData.setLastSyncStatus(status);
            if (100 == status)
                sender.sendEvent(EventType.SYNC_COMPLETED_EVENT, syncUnit);
            else if (300 == status)
                sender.sendEvent(EventType.SYNC_ABORTED_EVENT, syncUnit);
            else if (301 == status)
                sender.sendEvent(EventType.SYNC_ABORTED_EVENT, syncUnit);
            // The monitor is removed on every exit path, so a later cancel finds nothing to reach
            // and the next sync of this URI starts with a new monitor.
            if (monitorMap.containsKey(syncUnit.getUri()))
            {
                monitorMap.remove(syncUnit.getUri());
            }
            if (logger.isLoggable(Level.FINEST))
            {
                Date endTime = new Date();
                long duration = endTime.getTime() - startTime.getTime();
                logger.logp(Level.FINEST, CLASSNAME, "sync", "Synching finished for " //$NON-NLS-1$ //$NON-NLS-2$
                + syncUnit.getUri() + " Duration (ms) " + duration); //$NON-NLS-1$
            }
        }
        logger.exiting(CLASSNAME, "sync"); //$NON-NLS-1$
    }

    /**
     * @see SyncService#sync(SyncUnit[], boolean)
     */
    public void sync(SyncUnit[] syncUnits, boolean force) throws SyncException
    {
        // Units are synced one at a time in array order through sync(SyncUnit). force is not read,
        // and the first SyncException or IllegalArgumentException stops the remaining units.
        for (int i = 0; i < syncUnits.length; i++)
        {
            sync(syncUnits[i]);
        }
    }

    public void updateSyncData(SUSyncData syncData) throws SyncException
    {
        String uri = syncData.getUri();
        // Any entry under the same URI is replaced, and the new data is written to disk right
        // away.
        catalogs.remove(uri);
        catalogs.put(uri, syncData);
        writePersistedSyncData(uri);
    }

    /**
     * @see SyncService#getSyncHistory
     */
    public SyncHistory[] getSyncHistory(String uri, int level) throws SyncException
    {
        return ((CatalogSyncData) catalogs.get(uri)).getSyncHistory(level);
    }

    public void terminate()
    {
        // Writes every entry to disk again. This is the only method that saves all entries at
        // once, so changes made directly on an entry's fields reach disk here or on that entry's
        // next write.
        if (catalogs != null && catalogs.size() > 0)
        {
            Set set = catalogs.keySet();
            Iterator iter = set.iterator();
            while (iter.hasNext())
            {
                String uri = (String) iter.next();
                writePersistedSyncData(uri);
            }
        }
    }

    //this is used to treat the updateall applications job as a sync unit
    public String generateUpdateAllAppsJobName()
    {
        return CatalogSyncUnit.UPDATEALL_STRING;
    }
    
    //this is used to treat the catalogs job as a sync unit
    public String generateCatalogsJobName()
    {
        return CatalogSyncUnit.CATALOG_STRING;
    }
    
    //this is used to treat the MyClient job as a sync unit
    public String generateMyClientJobName()
    {
        return CatalogSyncUnit.MYCLIENT_STRING;
    }
    
    /**
     * Syncs the MyClient sync unit when it is added before the first run
     */
    public void receive(SyncEvent event)
    {
        // The base class handles every event first. A newly added MyClient unit is synced right
        // away only while the DidFirstRun preference is false; if the MyClient preference is
        // empty, it is first set to "MyClient" and saved.
        super.receive(event);
        if (event.getEventType() == EventType.SYNC_UNIT_ADDED_EVENT)
        {
            SyncUnitContext context = (SyncUnitContext) event.getEventContext();
            boolean scheduleJob = false;
            String type = context.getSyncUnitType();
            if (type != null && type.equals("MyClient")) //$NON-NLS-1$
                scheduleJob = !CaiPlugin.getDefault().getPluginPreferences().getBoolean("DidFirstRun"); //$NON-NLS-1$
            if (scheduleJob)
            {
                String myClient = CaiPlugin.getDefault().getPluginPreferences().getString("MyClient"); //$NON-NLS-1$
                logger.logp(Level.FINEST, CLASSNAME, "receive", "Scheduling Load MyClient Applications job"); //$NON-NLS-1$ //$NON-NLS-2$
                if (myClient == null || myClient.length() == 0)
                {
                    CaiPlugin.getDefault().getPluginPreferences().setValue("MyClient", "MyClient"); //$NON-NLS-1$ //$NON-NLS-2$
                    CaiPlugin.getDefault().savePluginPreferences();
                }
                SyncManager manager = SyncManagerFactory.getSyncManager();
                if (manager != null)
                {

                    SyncUnit unit;
                    try
                    {
                        // The unit is fetched from the manager by its fixed URI, not taken from
                        // the event. A SyncException from the sync is logged as a warning and not
                        // passed on.
                        unit = manager.getSyncUnit(CatalogSyncUnit.MYCLIENT_STRING);
                        if (unit != null)
                            sync(unit);
                    }
                    catch (SyncException e)
                    {
                        String message = NLS.bind(Messages.warn_catalogsyncserviceimpl_sync_update_failed, "MyClient"); //$NON-NLS-1$
                        logger.logp(Level.WARNING, CLASSNAME, "receive", message, e); //$NON-NLS-1$
                    }
                }
            }
        }
    }

    /**
     * The file name is the entry's display name, trimmed, with each colon replaced by an
     * underscore, plus ".asd". For example, " Catalog: A " becomes "Catalog_ A.asd". Entries that
     * share a display name therefore share one file.
     */
    private void writePersistedSyncData(String uri)
    {
        FileOutputStream fos = null;
        try
        {
            File dir = new File(PERSISTFOLDER);
            boolean exists = true;
            // If the directory does not exist, create it.
            if (!dir.isDirectory())
                exists = dir.mkdir();
            //If the directory exists then write the file.
            if (dir.isDirectory() && exists)
            {
                // An unknown URI or a null display name makes the lines below throw, and the catch
                // logs that as a warning.
                CatalogSyncData syncData = (CatalogSyncData) catalogs.get(uri);

                String filename = syncData.getDisplayName().trim();
                filename = filename.replaceAll(":", "_");//$NON-NLS-1$ //$NON-NLS-2$
                fos = new FileOutputStream(PERSISTFOLDER + "/" + filename + ".asd"); //$NON-NLS-1$ //$NON-NLS-2$
                ObjectOutputStream oos = new ObjectOutputStream(fos);
                oos.writeObject(syncData);
                // Closing the object stream also closes fos; the finally block closes fos again
                // when writing failed part way.
                oos.close();
            }
        }
        catch (Exception e)
        {
            logger.logp(Level.WARNING,CLASSNAME, "writePersistedSyncData", Messages.warn_catalogsyncservice_problem_writing_persistant_files, e); //$NON-NLS-1$
        }
        finally
        {
            if (fos != null)
            {
                try
                {
                    fos.close();
                }
                catch (IOException ce)
                {
                }
            }
        }
    }

    /**
     * Builds the same file name as writePersistedSyncData, so it must run while the entry is still
     * in the map. An unknown URI or a missing folder deletes nothing.
     */
    private void removePersistedSyncData(String uri)
    {
        String filename;
        CatalogSyncData syncData = (CatalogSyncData) catalogs.get(uri);
        if (syncData != null && (filename = syncData.getDisplayName().trim().replaceAll(":", "_")) != null) //$NON-NLS-1$ //$NON-NLS-2$
        {
            File dir = new File(PERSISTFOLDER);
            if (dir.isDirectory())
            {
                File inputFile = new File(PERSISTFOLDER + "/" + filename + ".asd");  //$NON-NLS-1$//$NON-NLS-2$
                if (inputFile.exists())
                    inputFile.delete();
            }
            return;
        }
        return;
    }

    /**
     * Returns the hierarchy entry, or null when that entry is not in the map or registration
     * threw; registerForSync then registers its unit without a parent.
     */
    public synchronized CatalogSyncData getHierarchyParent()
    {
        CatalogSyncData result = null;
        String hierarchyUri;
        try
        {
            // The hierarchy URI is the type string itself; register creates that unit only if the
            // URI is not already a map key.
            hierarchyUri = register(null, "CAIHierarchy", null); //$NON-NLS-1$
            if (hierarchyUri != null)
                result = (CatalogSyncData) catalogs.get(hierarchyUri);
        }
        catch (SyncException e)
        {
            String message = Messages.warn_catalogsyncservice_problem_registering_hierarchy;
            logger.logp(Level.WARNING, CLASSNAME, "getHierarchyParent", message, e); //$NON-NLS-1$
        }
        return result;
    }
  
    /**
     * Acts only when the resume list contains the hierarchy URI; every exception is logged as a
     * warning and not passed on.
     */
    public synchronized void resumeInterruptedSyncs()
    {
        if (list != null)
        {
	        try
            {
                if(list.contains("CAIHierarchy")) //$NON-NLS-1$
                {
                    Iterator it = list.iterator();
                    while (it.hasNext())
                    {
                        String id = (String) it.next();
                        if (id.equals("CAIHierarchy")) //$NON-NLS-1$
                        {
                            SyncUnit unit = SyncManagerFactory.getSyncManager().getSyncUnit(id);
                            // The hierarchy unit is synced when the manager returns it and its
                            // type is not CAICatalog.
                            if (unit != null && (!unit.getType().equals("CAICatalog") || id.equals("CAICatalog"))) //$NON-NLS-1$ //$NON-NLS-2$
                                this.sync(unit);
                        }
                        else
                        {
                            // Every other URI is dropped from the in-memory list; the resume file
                            // is not rewritten here.
                            it.remove();
                        }
                    }
                }
            }
            catch (ClassCastException e)
            {
                this.logger.logp(Level.WARNING, CLASSNAME, "resumeInterruptedSyncs", "not a CatalogSyncUnit ", e); //$NON-NLS-1$ //$NON-NLS-2$
            }
            catch (SyncException e)
            {
                this.logger.logp(Level.WARNING, CLASSNAME, "resumeInterruptedSyncs", "CatlogSyncUnit retrieving", e); //$NON-NLS-1$ //$NON-NLS-2$
            }
            catch (Exception e)
            {
                this.logger.logp(Level.WARNING, CLASSNAME, "resumeInterruptedSyncs", "An unexpected exception occurred", e); //$NON-NLS-1$ //$NON-NLS-2$
            }
        }
    }
    
    /**
     * Method used to synchronize the adds or removals to the resume array
     * @param add - a boolean indicating if the uri must be added or removed
     */
    public synchronized void modifyArray(String uri, boolean add)
    {
        // Only URIs that are current map keys are tracked, and a URI is never added twice. Each
        // actual change writes the whole list to RESUMEFILE in PERSISTFOLDER, and initialize later
        // loads that list as the resume list.
        if (catalogs != null)
        {
            if (catalogs.containsKey(uri))
            {
                if (add && !list.contains(uri))
                {
                    list.add(uri);
                    writeSyncList(PERSISTFOLDER, RESUMEFILE, list);
                }
                else if (!add && list.contains(uri))
                {
                    list.remove(uri);
                    writeSyncList(PERSISTFOLDER, RESUMEFILE, list);
                }
            }
        }
    }
    
    public synchronized String registerForSync(URL portalServerURL, String serviceType) throws SyncException
    {
        logger.entering(CLASSNAME, "registerForSync", new Object[] { portalServerURL, serviceType }); //$NON-NLS-1$
        // The hierarchy parent is obtained first, so each unit registered here becomes its
        // subordinate child whenever that parent's entry is available.
        CatalogSyncData parent = getHierarchyParent();
        String result = register(portalServerURL, serviceType, parent);
        logger.exiting(CLASSNAME, "registerForSync", result); //$NON-NLS-1$
        return result;
    }
    
    private synchronized String register(URL portalServerURL, String serviceType, CatalogSyncData parent) throws SyncException
    {
        // Unknown types map to a null URI and register nothing, and a URI that is already a map
        // key is returned without creating another unit. Example: "MyClient" maps to
        // CatalogSyncUnit.MYCLIENT_STRING; if that key is absent, a new enabled unit is created,
        // named, given the catalog icon, linked to the parent, added to the manager and announced
        // with a unit-added event.
        logger.entering(CLASSNAME, "register", new Object[] { portalServerURL, serviceType }); //$NON-NLS-1$
        /* the sync unit uri is derived from the service type */
        
        String syncUnitUri = typeToUri(serviceType);
        SyncManager manager = SyncManagerFactory.getSyncManager();
        // checkIfRegistered goes through getUris, so the first registration also triggers getUris'
        // one-time cleanup.
        if(syncUnitUri != null && !checkIfRegistered(syncUnitUri))
        {        
            String catUri = syncUnitUri;
            CatalogSyncUnit catalogUnit = (CatalogSyncUnit)manager.createSyncUnit(serviceType);
            catalogUnit.setEnabled(true);
            catalogUnit.setCatURI(catUri);
            // Without a URL the unit gets no portal server and no catalog URL; smReconcile passes
            // null when the account's server property is not a valid URL.
            if(portalServerURL != null)
            {
                catalogUnit.setPortalServer(portalServerURL.getAuthority());
                catalogUnit.setCatURL(portalServerURL);
            }
            String display = getDisplayName(serviceType);
            catalogUnit.setDisplayName(display);
            CatalogSyncData syncData = catalogUnit.getSyncData();
            syncData.setDisplayName(display);
            addIconURL(catalogUnit, "images/catalog.png"); //$NON-NLS-1$
            // Parent and child are linked on both sides before the manager sees the unit;
            // removeSyncData uses both links for its cascade.
            if(parent != null)
            {
                catalogUnit.setParent(parent.getUri());
                parent.addChild(catalogUnit.getUri());
                catalogUnit.setSubordinate(true);
            }
            try
            {
                manager.add(catalogUnit);
                SyncEventSource source = super.getSyncEventSource();
                SyncEventSender sender = new SyncEventSender(this, source);
                sender.sendEvent(EventType.SYNC_UNIT_ADDED_EVENT, catalogUnit);
                
            }
            catch (SyncUnitUriException e)
            {
            		// A SyncUnitUriException with error type 3 is ignored and the URI is still
            		// returned; any other error type is wrapped in a SyncException and thrown.
            		if(e.getErrorType() != 3)
            		{
	                SyncException exc = new SyncException(e);
	                logger.throwing(CLASSNAME, "register", exc); //$NON-NLS-1$
	                throw exc;
            		}
            }
        }
        logger.exiting(CLASSNAME, "register", syncUnitUri); //$NON-NLS-1$
        return syncUnitUri;
    }
    
    public void unregisterFromSync(String uri)
    {
        logger.entering(CLASSNAME, "unregisterFromSync", uri); //$NON-NLS-1$
        SyncManager manager = SyncManagerFactory.getSyncManager();
        // Removes the unit from the manager when its URI is a map key, and always for the
        // hierarchy URI. A null URI does nothing, and removal errors are logged only at FINE.
        if(uri != null && (checkIfRegistered(uri) || uri.equals("CAIHierarchy"))) //$NON-NLS-1$
        {
            try
            {
                manager.remove(uri);
            }
            catch (Exception e)
            {
                logger.logp(Level.FINE, CLASSNAME, "unregisterFromSync", "An unexpected exception occurred when removing sync unit: "+uri, e); //$NON-NLS-1$ //$NON-NLS-2$
            }
        }
        logger.exiting(CLASSNAME, "unregisterFromSync"); //$NON-NLS-1$
    }

    /**
     * @param serviceType
     * @return the sync unit uri for the service type, or null if the type is unknown
     */
    private String typeToUri(String serviceType)
    {
        String syncUnitUri = null;
        if (serviceType != null)
        {
            // The hierarchy is the only type whose URI is its type string. The other three map to
            // CatalogSyncUnit constants that getDisplayName also returns as their display names.
            if (serviceType.equals("CAICatalog")) //$NON-NLS-1$
            {
                syncUnitUri = this.generateCatalogsJobName();
            }
            else if (serviceType.equals("MyClient")) //$NON-NLS-1$
            {
                syncUnitUri = this.generateMyClientJobName();
            }
            else if (serviceType.equals("ApplicationUpdate")) //$NON-NLS-1$
            {
                syncUnitUri = this.generateUpdateAllAppsJobName();
            }
            else if (serviceType.equals("CAIHierarchy")) //$NON-NLS-1$
            {
                //special case
                syncUnitUri = serviceType;
            }
        }
            return syncUnitUri;
    }
    
    private String getDisplayName(String serviceType)
    {
        // Follows typeToUri type by type, so the catalog, MyClient and update-all units get the
        // same string as both URI and display name; unknown types give null.
        String displayName = null;
        if (serviceType != null)
        {
            if (serviceType.equals("CAICatalog")) //$NON-NLS-1$
            {
                displayName = CatalogSyncUnit.CATALOG_STRING;
            }
            else if (serviceType.equals("MyClient")) //$NON-NLS-1$
            {
                displayName = CatalogSyncUnit.MYCLIENT_STRING;
            }
            else if (serviceType.equals("ApplicationUpdate")) //$NON-NLS-1$
            {
                displayName = CatalogSyncUnit.UPDATEALL_STRING;
            }
            else if (serviceType.equals("CAIHierarchy")) //$NON-NLS-1$
            {
                //special case
                displayName = CatalogSyncUnit.CAI_HIERARCHY_STRING;
            }
        }
        return displayName;
    }
    
    private void addIconURL(CatalogSyncUnit catalogUnit, String relativePath)
    {
        /*Create the IconURL relative to the root of the plugin bundle*/
        String base = CaiPlugin.getDefault().getBundle().getEntry("/").toExternalForm(); //$NON-NLS-1$
        String muri;
        try
        {
            muri = new URL(base + relativePath).toExternalForm();
            catalogUnit.setIconUrl(muri);
        }
        catch (MalformedURLException e)
        {
        }
    }

    private boolean checkIfRegistered(String serviceType)
    {
        // Compares the argument against each map key returned by getUris, stopping at the first
        // match.
        boolean alreadyRegistered = false;
        String[] uriList;
        uriList = this.getUris();
        
        
        if (uriList != null)
        {
            for (int i = 0; i < uriList.length; i++)
            {
                if (uriList[i].compareTo(serviceType) == 0)
                {
                    alreadyRegistered = true;
                    break;
                }
            }
        }
        
        return alreadyRegistered;
    }
  
    /**
     * @see SyncService#smRemoving()
     */
    public void smRemoving(String uri, SUManagerData data)
    {
        // Only appends the data; the unit's removal itself is carried out elsewhere.
        smDeleted.add(data);
    }
    
    
    /**
     * @see SyncService#smReconcile()
     */
    public void smReconcile()
    {
        logger.entering(CLASSNAME, "smReconcile"); //$NON-NLS-1$
        // Acts only when the home portal account exists and the manager throws a
        // SyncUnitUriException for the hierarchy URI. Any other SyncException, or a hierarchy unit
        // that is found, leaves everything as it is.
        Account accounts = AccountsManagerFactory.getAccountsManager().getAccountByName( PortalCaiURL.getHomePortalAccountName());
        if(accounts != null)
        {
            SyncManager manager = SyncManagerFactory.getSyncManager();
            String portalServer = accounts.getProperty( "server"); //$NON-NLS-1$
            //first check to see that we are still registered
            try
            {
                // Only a thrown exception matters here; the returned unit is not used.
                manager.getSyncUnit("CAIHierarchy"); //$NON-NLS-1$
            }
            catch (SyncException ure)
            {
                if(ure instanceof SyncUnitUriException)
                {
                    URL url = null;
                    
                    {
                        //unregister the children and register them again
                        catalogs.keySet().remove("CAIHierarchy"); //$NON-NLS-1$
                        // Removing a key through keySet drops the whole map entry; the persisted
                        // files are left in place.
                        catalogs.keySet().remove("CAICatalog"); //$NON-NLS-1$
                        catalogs.keySet().remove("MyClient"); //$NON-NLS-1$
                        try
                        {
                        	// Each step has its own try, so one failure does not stop the rest of
                        	// the re-registration.
                        	this.unregisterFromSync("CAICatalog"); //$NON-NLS-1$
                        }
                        catch(Exception ex)
						{
                        	logger.logp(Level.FINE, CLASSNAME, "smReconcile", ex.getLocalizedMessage(), ex); //$NON-NLS-1$
						}
                        try
                        {
                        	this.unregisterFromSync("MyClient"); //$NON-NLS-1$
                        }
                        catch(Exception ex)
						{
                        	logger.logp(Level.FINE, CLASSNAME, "smReconcile", ex.getLocalizedMessage(), ex); //$NON-NLS-1$
						}
                            try
                            {
                                // A malformed or null server property leaves url null, and the
                                // units below are then registered without a portal server.
                                url = new URL(portalServer);
                            }
                            catch (Exception ex)
                            {
                                logger.logp(Level.FINE, CLASSNAME, "smReconcile", ex.getLocalizedMessage(), ex); //$NON-NLS-1$
                            } 
                        
                        try
                        {
                            // registerForSync also re-registers the hierarchy through
                            // getHierarchyParent, so both units are linked under it when its entry
                            // is in the map.
                            this.registerForSync(url, "CAICatalog"); //$NON-NLS-1$
                        }
                        catch(Exception ex)
						{
                            logger.logp(Level.FINE, CLASSNAME, "smReconcile", ex.getLocalizedMessage(), ex); //$NON-NLS-1$
						}
                        try
                        {
                            this.registerForSync(url, "MyClient"); //$NON-NLS-1$
                        }
                        catch(Exception ex)
						{
                            logger.logp(Level.FINE, CLASSNAME, "smReconcile", ex.getLocalizedMessage(), ex); //$NON-NLS-1$
						}
                    }
                }
            }
        }
        logger.exiting(CLASSNAME, "smReconcile"); //$NON-NLS-1$
    }
}
