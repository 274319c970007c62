package com.ibm.rcp.sync.manager;

import com.ibm.rcp.sync.service.scheduler.SchedulerEventListener;

import java.util.Date;

/**
 * A SyncScheduler can be attached to a SyncUnit and can be used to schedule the sync for a SyncUnit.
 * 
 * <P>
 * The scheduler is told when a sync of a SyncUnit starts and ends, reports the next sync time for a SyncUnit, and
 * notifies registered {@link SchedulerEventListener SchedulerEventListeners}.
 * 
 * @see SyncManager
 */
public interface SyncScheduler {

  /**
   * Start and end are reported per SyncUnit uri, so one scheduler can serve several SyncUnits.
   */
  public void syncStarted(String syncUnitUri);

  public void syncEnded(String syncUnitUri);

  public Date getNextSyncTime(String syncUnitUri);

  public void addSchedulerEventListener(SchedulerEventListener listener);

  public void removeSchedulerEventListener(SchedulerEventListener listener);

  public String getSchedulerServiceId();
}
