package com.ibm.rcp.sync.manager.internal.autosync;

import com.ibm.rcp.sync.manager.SyncJobId;
import com.ibm.rcp.sync.manager.SyncScheduler;
import com.ibm.rcp.sync.manager.event.SyncEventListener;
import com.ibm.rcp.sync.manager.exception.FilterException;
import com.ibm.rcp.sync.manager.exception.SyncException;
import com.ibm.rcp.sync.manager.internal.job.SyncJobManager;
import com.ibm.rcp.sync.manager.internal.syncunit.SyncUnitManager;

import java.util.logging.Logger;

/**
 * Represents an entity that manages a set of filter managers.<p>
 * 
 * Two filters are managed<br>
 *   (HighEnabled and NormalEnabled).</p>
 *   
 */
public class FilterManagers {
  
  /** The filter manager for the HighEnabled filter. */
  private FilterManager highPriorityFM;
  
  /** The filter manager for the NormalEnabled filter. */
  private FilterManager normalPriorityFM;
  
  /** Used to log messages. */
  private static final String CLASS_NAME = FilterManagers.class.getName();
  
  /** The package name. */
  private static final String PKG = FilterManagers.class.getPackage().getName();
  
  /** Used to log messages. */
  private static Logger logger = Logger.getLogger(PKG);

  /**
   * Constructor.
   * 
   * @param sjm the job manager
   * @param sum the sync unit manager
   * @param asm the auto sync manager
   * @param sss the services associated with supporting synchronization scheduling
   */
  public FilterManagers(SyncJobManager sjm, SyncUnitManager sum, 
      AutoSyncManager asm, SyncSchedulerServices sss) 
  {
    // Only these two filters exist. The names must match the literals in getFilterManager. Both
    // managers listen to the same job manager and tell their events apart by their own active job
    // id.
    highPriorityFM = new FilterManager("HighEnabled", sjm, sum, asm, sss);
    normalPriorityFM = new FilterManager("NormalEnabled", sjm, sum, asm, sss);
    
    // The first syncs are scheduled at construction. For a filter without a scheduler this is a
    // no-op until one is set.
    highPriorityFM.scheduleNextSync();
    normalPriorityFM.scheduleNextSync();
  }
  
  /**
   * Sync the sync units assigned to the filter.<p> 
   * 
   * It will only submit the active job if there is <br> 
   *   not another sync job for the filter currently running.</p>
   * 
   * @param filterName
   *        a filter associated with this sync service.
   * @return an identifier that can be used to identify the sync job that handle that
   *   synchronization.<br>
   *   If a sync job is already running for this filter, <br>
   *   the identifier for the job already executing for this filter is returned.
   *   
   * @exception SyncException is thrown when an unexpected error occurred while 
   *   finding the available <br>
   *   sync units, creating the sync job, and submitting the job.
   */
  public SyncJobId sync(String filterName) throws SyncException {
    logger.entering(CLASS_NAME, "sync", filterName);
    // Calls through this path are always logged as manual syncs.
    SyncJobId result = getFilterManager(filterName).sync(true);
    logger.exiting(CLASS_NAME, "sync", result);
    return result;
  }


  /**
   * Obtains the sync scheduler associated with a given filter.
   * 
   * @param filterName indicates the filter whose scheduler is to be returned
   * @return the filter's associated sync scheduler
   * @throws FilterException if there is no scheduler for this filter
   */
  public SyncScheduler getSyncScheduler(String filterName) throws FilterException {
    
    logger.entering(CLASS_NAME, "getSyncScheduler", filterName);
    SyncScheduler s = getFilterManager(filterName).getSyncScheduler();
    logger.exiting(CLASS_NAME, "getSyncScheduler", s);
    return s;
  }
  
  /**
   * Sets a new sync scheduler onto the filter manager that serves the 
   * given filter. The newly installed scheduler overrides any previous scheduler
   * set on the filter manager.
   * 
   * @param filterName the filter for the sync scheduler
   * @param s the sync scheduler to be set
   * @throws SyncException if an error occurs
   */
  public void setSyncScheduler(String filterName, SyncScheduler s) throws SyncException {
    logger.entering(CLASS_NAME, "setSyncScheduler", new Object[]{filterName, s}); 
    getFilterManager(filterName).setSyncScheduler(s);
    logger.exiting(CLASS_NAME, "setSyncScheduler"); 
  }

  /**
   * Removes the sync scheduler associated with a given filter.
   * 
   * @param filterName the filter for the sync scheduler
   * @throws SyncException if an error occurs
   */
  public void removeSyncScheduler(String filterName) throws SyncException {
    logger.entering(CLASS_NAME, "removeSyncScheduler", filterName); 
    getFilterManager(filterName).removeSyncScheduler();
    logger.exiting(CLASS_NAME, "removeSyncScheduler"); 
  }

  /**
   * Returns the identifier that identifies the currently registered 
   * <code>SyncSchedulerService</code> that supports the sync scheduler for 
   * the indicated filter.
   * 
   * @param filterName the filter associated with the target filter manager
   * @return a service provider identifier (never null)
   * @throws SyncException if a filter manager was not found for the indicated filter
   */
  public String getSchedulerServiceId(String filterName) throws SyncException {
    return getFilterManager(filterName).getSchedulerServiceId();
  }

  /**
   * Obtains the filter manager for a given filter.
   * @param filterName the filter of the target filter manager
   * @return the filter manager for this filter
   * @throws FilterException if the supplied filter name is not supported
   */
  public FilterManager getFilterManager(String filterName) throws FilterException {
    // Comparing against the literal makes a null or unknown name raise FilterException rather than
    // NullPointerException.
    if ("HighEnabled".equals(filterName)) {
        return highPriorityFM; 
    } 
    if ("NormalEnabled".equals(filterName)) {
        return normalPriorityFM;
    }
    throw new FilterException(1, filterName);
  }

  /**
   * Attaches a listener for events from all filter managers.
   * 
   * @param ssl a listener of sync scheduler events
   */
  public void addSyncEventListener(SyncEventListener ssl) {
    // Attaching to both managers delivers scheduler events from either filter. The event source
    // tells the listener which manager sent it.
    highPriorityFM.addSyncEventListener(ssl);
    normalPriorityFM.addSyncEventListener(ssl);
  }
  
  /**
   * Removes a given sync event listener from all filter managers.
   * 
   * @param ssl a listener of sync scheduler events
   */
  public void removeSyncEventListener(SyncEventListener ssl) {
    highPriorityFM.removeSyncEventListener(ssl);
    normalPriorityFM.removeSyncEventListener(ssl);
  }

}
