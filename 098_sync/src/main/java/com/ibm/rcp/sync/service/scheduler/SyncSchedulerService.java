package com.ibm.rcp.sync.service.scheduler;

import com.ibm.rcp.sync.manager.SyncScheduler;
import com.ibm.rcp.sync.manager.exception.SyncException;

/**
 * Defines a scheduler for the SyncManager to invoke the sync service.
 * <p>
 *
 * It is possible for multiple scheduler implementations to exist that pertain to different types because the
 * {@link  SyncSchedulerServiceFactory} may create multiple instances. However only one is active accessible by the
 * {@link com.ibm.rcp.sync.manager.SyncManager}.
 * <p>
 *
 * Notice that it is the responsibility of the type of the syncUnit and the associated SchedulerService factory to
 * identify the latter. This type binding is identical to the identification of the
 * {@link com.ibm.rcp.sync.service.sync.SyncServiceFactory} for a particular sync unit.
 * <p>
 *
 * This interface is implemented by the Sync Engine.
 *
 * @see SyncSchedulerServiceFactory
 */

public interface SyncSchedulerService {

  /**
   * Creates a sync scheduler to be associated with the current session. A new sync scheduler should be created when a user logs
   * in and a new session is created. After an instance of the sync scheduler is created, the
   * {@link com.ibm.rcp.sync.manager.SyncManager} will compute the schedules for each sync unit.
   *
   * @return A new sync scheduler instance.
   */
  public SyncScheduler createSyncScheduler();

  /**
   * Gets the names of scheduler filters within this scheduler service.
   * 
   * @return String[] An array of scheduler filter names.  
   */
  public String[] getFilterNames();

  /**
   * Sets the specified scheduler filter.
   * 
   * @param name   		Unique name of the scheduler filter.
   * @param filter  	The scheduler filter.
   * 
   * @throws com.ibm.rcp.sync.manager.exception.SyncException Sync Exception.
   * 
   * @see SyncManager#setSyncSchedulerFilter
   */
  public void setSyncScheduler(String name, SyncScheduler filter) throws SyncException;
  
  /**
   * Gets the scheduler filter with the specified name. 
   * 
   * @param name   		Unique name of the scheduler filter.
   * 
   * @return  The scheduler filter.
   * 
   * @throws com.ibm.rcp.sync.manager.exception.SyncException Sync Exception.
   * 
   * @see SyncManager#getSyncSchedulerFilter
   */
  public SyncScheduler getSyncScheduler(String name) throws SyncException;
  
  /**
   * Removes the scheduler filter with the specified name.
   * 
   * @param name  		Unique name of the scheduler filter.
   *
   * @throws com.ibm.rcp.sync.manager.exception.SyncException Sync Exception.
   */
  public void removeSyncScheduler(String name) throws SyncException;
  
  /**
   * Initialize the SyncScheduler service.
   * Scheduler service will be initialized in this function, 
   *  by recovering the scheduled sync items from persisted session data.
   */
  public void initialize();

  /**
   * Terminate the Scheduler service.
   * Scheduler service will terminate itself in this function,
   * by saving the scheduled items into persisted session data.
   */
  public void terminate();
   
}
