package com.ibm.rcp.sync.manager.event.context;

import com.ibm.rcp.sync.manager.SyncUnit;

/**
 * Data structure containing information on the progress associated with a {@link SyncUnit}.
 *
 */
public class SyncUnitProgress extends SyncUnitContext implements ProgressContext {

	private int totalWorkUnits;
	private int completedWorkUnits;
	
	/**
	 * SyncUnitProgress constructor
	 * @param syncUnit The SyncUnit associated with this progress.  
	 * @param totalWorkUnits total number of work units for a sync job
	 * @param completedWorkUnits number of work processed. Completed number of work units must be
	 * comprised between 0 and totalWorkUnits
	 */
	public SyncUnitProgress(SyncUnit syncUnit, int totalWorkUnits, int completedWorkUnits) {
		super(syncUnit);
		this.totalWorkUnits = totalWorkUnits;
		// Stored as given; the documented range 0..totalWorkUnits is not enforced here.
		this.completedWorkUnits = completedWorkUnits;
	}
	
	/** 
	 * Returns the number of work unit completed.
	 * @return the number of work unit completed
	 */
	public  int getCompletedWorkUnits() {
		return this.completedWorkUnits;
	}

	/** 
	 * Returns the total number of work unit.
	 * @return the total number of work unit
	 */
	public  int getTotalWorkUnits() {
		return this.totalWorkUnits;
	}
	
	/**
	 * String representation of the progress
	 * @return string describing the progress
 	 */
	public String toString() {
		StringBuffer buffer = new StringBuffer();
		// Format is '<runtime class>: <uri>: completed/total'. SyncUnitDetailedProgress inherits
		// it, so its output shows the summed message counts, e.g. ': 5/10'.
		buffer.append(getClass().getName()).append(": "). //$NON-NLS-1$
			append(getSyncUnitUri()).append(": ").append(completedWorkUnits). //$NON-NLS-1$
			append('/').append(totalWorkUnits);
		return buffer.toString();
	}

}
