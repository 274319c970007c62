package com.ibm.rcp.sync.manager.event.context;

/**
 * Context for progress events.
 * This context represents the number of work units that need to be completed
 * and the number that has already been completed.
 */
public interface ProgressContext {
		
	/**
	 * Returns the number of work units that already completed.
	 * @return the number of work units that already completed
	 */
	public int getCompletedWorkUnits();
	
	/**
	 * Returns the total number of work units that must be completed by the sync job.
	 * @return the total number of work units that must be completed by the sync job
	 */
	public int getTotalWorkUnits();
}
