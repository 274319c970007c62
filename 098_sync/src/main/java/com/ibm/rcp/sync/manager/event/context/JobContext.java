package com.ibm.rcp.sync.manager.event.context;

import com.ibm.rcp.sync.manager.SyncJobId;

/**
 * Event context for all sync job based events. Provides only the job id for identification
 * purpose.
 */
public class JobContext {
	
	/** Job id */
	final SyncJobId jobId;
	
	/**
	 * JobContext constructor
	 * @param jobId the job id for the sync job which generated this context 
	 */
	public JobContext(SyncJobId jobId) {
		// Stored as given with no null check here; JobError checks its id, while JobProgress does
		// not.
		this.jobId = jobId;
	}

	/**
	 * An SyncJobId identifying the SyncJob which generate the event
	 * @return the SyncJobId identifying the SyncJob which generate the event
	 */
	public SyncJobId getJobId() {
		return jobId;
	}
}
