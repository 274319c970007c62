package com.ibm.rcp.sync.manager.internal.autosync;

import com.ibm.rcp.sync.manager.SyncJobId;
import com.ibm.rcp.sync.manager.SyncManagerFactory;
import com.ibm.rcp.sync.manager.SyncScheduler;
import com.ibm.rcp.sync.manager.event.SyncEventListener;
import com.ibm.rcp.sync.manager.exception.FilterException;
import com.ibm.rcp.sync.manager.exception.ServiceException;
import com.ibm.rcp.sync.manager.exception.SyncException;
import com.ibm.rcp.sync.manager.internal.SyncPersistenceManager;
import com.ibm.rcp.sync.manager.internal.job.SyncJobManager;
import com.ibm.rcp.sync.manager.internal.syncunit.SyncUnitManager;
import com.ibm.rcp.sync.manager.internal.util.LoggerHelper;

import java.util.Arrays;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Manages Auto Sync behaviors.
 */
@SuppressWarnings("unchecked")
public class AutoSyncManager {
    // Be absolutely certain to persist any modifications to the syncOrder vector.
    private Vector                 syncOrder  = SyncPersistenceManager.getInstance().getPersistedASOrdering(new Vector());
    /**
     * Null until intialize() runs. Every method that uses sss or fms throws NullPointerException
     * before then.
     */
    private SyncSchedulerServices  sss;
    private FilterManagers         fms;

    private static final String    CLASS_NAME = AutoSyncManager.class.getName();
    private static final String    PKG        = AutoSyncManager.class.getPackage().getName();
    private static Logger          logger     = Logger.getLogger(PKG);

    /**
     * Initiates a manual synchronization sweep for SyncUnits using the specified filter.
     * 
     * @param filterName
     *            The name of the filter to apply for this sweep.
     * @return The JobID associated with this sync sweep.
     * @throws SyncException
     *             An exception has occurred during this Sync
     */
    public SyncJobId sync(String filterName) throws SyncException {

        if (logger.isLoggable(Level.FINER)) {
            logger.entering(CLASS_NAME, "sync", filterName); //$NON-NLS-1$
        }

        // Delegates entirely to the filter managers, which resolve the filter name.
        SyncJobId jobId = fms.sync(filterName);

        if (logger.isLoggable(Level.FINER)) {
            logger.exiting(CLASS_NAME, "sync", jobId); //$NON-NLS-1$
        }

        return jobId;
    }

    /**
     * Creates a manual SyncScheduler for the specified filter.
     * 
     * @param filterName
     *            The name of the filter that this SyncScheduler will use.
     * @return The SyncScheduler associated with this filter.
     * @throws ServiceException
     */
    public SyncScheduler createSyncScheduler(String filterName) throws ServiceException {

        if (logger.isLoggable(Level.FINER)) {
            logger.entering(CLASS_NAME, "createSyncScheduler", filterName); //$NON-NLS-1$
        }

        SyncScheduler returnValue = sss.createSyncScheduler(filterName);

        if (logger.isLoggable(Level.FINER)) {
            logger.exiting(CLASS_NAME, "createSyncScheduler", returnValue); //$NON-NLS-1$
        }

        return returnValue;
    }

    /**
     * Gets a reference to the SyncScheduler in use for a specific filter.
     * 
     * @param filterName
     *            The filter associated with a SyncScheduler.
     * @return The SyncScheduler for the filter.
     * @throws FilterException
     */
    public SyncScheduler getSyncScheduler(String filterName) throws FilterException {

        if (logger.isLoggable(Level.FINER)) {
            logger.entering(CLASS_NAME, "getSyncScheduler", filterName); //$NON-NLS-1$
        }

        SyncScheduler returnValue = fms.getSyncScheduler(filterName);

        if (logger.isLoggable(Level.FINER)) {
            logger.exiting(CLASS_NAME, "getSyncScheduler", returnValue); //$NON-NLS-1$
        }

        return returnValue;
    }

    /**
     * Sets a SyncScheduler object to be associated with the specified filterName.
     * 
     * @param filterName
     *            The name of the filter that will be associated with newSS.
     * @param newSS
     *            The SyncScheduler to register for this filterName.
     * @throws SyncException
     */
    public void setSyncScheduler(String filterName, SyncScheduler newSS) throws SyncException {

        if (logger.isLoggable(Level.FINER)) {
            logger.entering(CLASS_NAME, "setSyncScheduler", new Object[] {filterName, newSS}); //$NON-NLS-1$
        }

        fms.setSyncScheduler(filterName, newSS);

        if (logger.isLoggable(Level.FINER)) {
            logger.exiting(CLASS_NAME, "setSyncScheduler"); //$NON-NLS-1$
        }
    }

    /**
     * Removes the SyncScheduler associated with the specified filterName.
     * 
     * @param filterName
     *            The filter for which to remove the SyncScheduler association.
     * @throws SyncException
     */
    public void removeSyncScheduler(String filterName) throws SyncException {

        if (logger.isLoggable(Level.FINER)) {
            logger.entering(CLASS_NAME, "removeSyncScheduler", filterName); //$NON-NLS-1$
        }

        fms.removeSyncScheduler(filterName);

        if (logger.isLoggable(Level.FINER)) {
            logger.exiting(CLASS_NAME, "removeSyncScheduler"); //$NON-NLS-1$
        }
    }

    /**
     * Initialize this class by creating the scheduler services and the filter managers.
     * 
     * @param sjm
     *            The SyncJobManager to use in this AutoSyncManager
     * @param sum
     *            A SyncUnitManager object to enumerate SyncUnits
     */
    public void intialize(SyncJobManager sjm, SyncUnitManager sum) {

        logger.entering(CLASS_NAME, "initialize"); //$NON-NLS-1$

        // The scheduler services are created and initialized before FilterManagers receives them.
        sss = new SyncSchedulerServices();
        sss.initialize();
        fms = new FilterManagers(sjm, sum, this, sss);

        logger.exiting(CLASS_NAME, "initialize"); //$NON-NLS-1$
    }

    /**
     * Enumerates through all of the SyncUnits in the SyncManager and returns an array of SyncUnit ids. This is the same
     * as calling SyncManager.getSyncUnitUris().
     * 
     * @return An array of SyncUnit ids for each known SyncUnit. If there is a problem with the SyncManager this method
     *         could fail. In that event, it will return an empty String array.
     */
    public String[] getUnorderedSyncUnits() {
        logger.entering(CLASS_NAME, "getUnorderedSyncUnits"); //$NON-NLS-1$

        // Only a SyncException is converted to an empty array. Other exceptions propagate.
        String[] retValue = null;
        try {
            retValue = SyncManagerFactory.getSyncManager().getSyncUnitUris();
        } catch (SyncException e) {
            retValue = new String[0];
        }

        if (logger.isLoggable(Level.FINER)) {
            logger.exiting(CLASS_NAME, "getUnorderedSyncUnits", LoggerHelper.format(retValue)); //$NON-NLS-1$
        }

        return retValue;
    }

    /**
     * Gets an ordered list of SyncUnits specifying the default order for these items to be synced.
     * 
     * @return An array containing the SyncUnit uris in a default order.
     */
    public String[] getDefaultSyncUnitOrder() {
        logger.entering(CLASS_NAME, "getDefaultSyncUnitOrder"); //$NON-NLS-1$

        // Returns a new array, so callers can change it without affecting syncOrder. Every element
        // must be a String, or toArray throws ArrayStoreException.
        String[] retValue = (String[]) syncOrder.toArray(new String[syncOrder.size()]);

        if (logger.isLoggable(Level.FINER)) {
            logger.exiting(CLASS_NAME, "getDefaultSyncUnitOrder", LoggerHelper.format(retValue)); //$NON-NLS-1$
        }

        return retValue;
    }

    /**
     * Sets the order for autoSyncs.
     * 
     * @param order
     *            An ordered list of SyncUnit ids set to be used as the default order for autoSyncs.
     */
    public void setDefaultSyncUnitOrder(String[] order) {
        // A null order throws NullPointerException from Arrays.asList.
        logger.entering(CLASS_NAME, "setDefaultSyncUnitOrder", order); //$NON-NLS-1$

        // Copied into a new Vector so later changes to the caller's array do not alter the stored
        // order. Duplicates in order are kept, unlike with add().
        syncOrder = new Vector(Arrays.asList(order));

        // Persisted at once, unlike add() and remove(), whose changes are written by terminate()
        // or the next call here.
        SyncPersistenceManager.getInstance().persistAutoSyncOrdering(syncOrder);

        logger.exiting(CLASS_NAME, "setDefaultSyncUnitOrder"); //$NON-NLS-1$
    }

    /**
     * Add a new SyncUnit to the default list of sync units to be synced. The default location is at the end of the
     * list.
     * 
     * @param su
     */
    public void add(String su) {
        // Appends only if absent, so add() never introduces duplicates.
        if (!syncOrder.contains(su)) {
            syncOrder.add(su);
        }
    }

    /**
     * Remove a SyncUnit from the automatic sync list.
     * 
     * @param su
     */
    public void remove(String su) {
        // Vector.remove drops only the first occurrence, so a duplicate set through
        // setDefaultSyncUnitOrder leaves one copy behind.
        if (syncOrder.contains(su)) {
            syncOrder.remove(su);
        }
    }

    /**
     * Terminates the AutoSyncManager instance. This persists the sync order and terminates the scheduler services.
     */
    public void terminate() {
        // The order is saved before the scheduler services stop, so it is stored even if
        // sss.terminate() throws.
        SyncPersistenceManager.getInstance().persistAutoSyncOrdering(syncOrder);
        sss.terminate();
    }

    /**
     * Adds an event listener to this notification center.
     * 
     * @param listener
     *            A SyncEventListener
     */
    public void addSyncEventListener(SyncEventListener listener) {
        // Listeners are held by the filter managers, so intialize() must have run first.
        fms.addSyncEventListener(listener);
    }

    /**
     * Removes an event Listener from this notification center.
     * 
     * @param listener
     *            A SyncEventListener
     */
    public void removeSyncEventListener(SyncEventListener listener) {
        fms.removeSyncEventListener(listener);
    }

}
