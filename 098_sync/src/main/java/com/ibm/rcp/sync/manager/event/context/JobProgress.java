package com.ibm.rcp.sync.manager.event.context;

import com.ibm.rcp.sync.manager.SyncJobId;

/**
 * Context for sync job progress events.
 *
 */
public class JobProgress extends JobContext implements ProgressContext {

	/** Number of total work units */
	protected int totalWorkUnits;	
	/** Number of completed work processed so far */
	protected int completedWorkUnits;

	/**
	 * JobProgress constructor
	 * @param id sync job id
	 * @param totalWorkUnits total number of work units for a sync job
	 * @param completedWorkUnits number of work processed. Completed number of work units must be
	 * comprised between 0 and totalWorkUnits
	 */
	public JobProgress(SyncJobId id, int totalWorkUnits, int completedWorkUnits) {
		super(id);
		this.totalWorkUnits = totalWorkUnits;
		// Counts are stored as given; nothing here enforces 0 <= completed <= total.
		this.completedWorkUnits = completedWorkUnits;
	}

	/**
	 * Returns the number of work unit completed.
	 * @return the number of work unit completed
	 */
	public int getCompletedWorkUnits() {
		return this.completedWorkUnits;
	}

	/**
	 * Returns the total number of work unit.
	 * @return the total number of work unit
	 */
	public int getTotalWorkUnits() {
		return this.totalWorkUnits;
	}
	
	/**
	 * String representation of the progress
	 * @return string describing the progress
	 */
	public String toString() {
		StringBuffer buffer = new StringBuffer();
		// getClass() prints the runtime class. The job id must be non-null or getId() throws
		// NullPointerException. The output ends like ': <id>: 3/10'.
		buffer.append(getClass().getName()).append(": "). //$NON-NLS-1$
			append(getJobId().getId()).append(": ").append(completedWorkUnits). //$NON-NLS-1$
			append('/').append(totalWorkUnits);
		return buffer.toString();
	}
}
