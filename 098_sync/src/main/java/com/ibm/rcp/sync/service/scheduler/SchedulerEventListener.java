package com.ibm.rcp.sync.service.scheduler;

import java.util.Date;

/**
 * SchedulerEventListener Scheduler event listener interface
 * 
 * This interface is implemented by the listener that handles scheduler events (cancel & restart) coming from the scheduler service 
 * which indicate when to cancel scheduled jobs against a sync unit and/or when to reschedule them.
 * 
 * @see SchedulerEvent
 * @see SyncUnit
 */

public interface SchedulerEventListener {
	

	/**
	 * Updates the next sync time for the specified sync unit.
	 * 
	 * @param uri			Indicates which sync unit is being updated.
	 * @param syncTime		The next sync time.  Null if the next sync time is undetermined.
	 */
	public void updateNextSyncTime(String uri, Date syncTime);
	
	/**
	 * Notify that there are no more outstanding scheduled jobs against the specified sync unit 
	 * and that there is no need to execute these jobs.
	 *  
	 * @param syncUnitId		Indicates which Sync Unit should not be executed.
	 */
	public void cancelAnyScheduledJobs(String syncUnitId);

}
