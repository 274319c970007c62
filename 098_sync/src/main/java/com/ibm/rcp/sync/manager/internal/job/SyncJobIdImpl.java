/*
 * Holds an ID string taken once from the UIDGenerator singleton at construction; getId and
 * toString both return it.
 */
package com.ibm.rcp.sync.manager.internal.job;

import com.ibm.rcp.sync.manager.SyncJobId;

/**
 * Provides a unique ID
 * 
 * 
 * @see com.ibm.rcp.sync.manager.SyncJobId
 * 
 */

public class SyncJobIdImpl implements SyncJobId {

	private String jobId;

	public SyncJobIdImpl() {
		jobId = UIDGenerator.getInstance().generateUid();
	}

	public String getId() {
		return jobId;
	}

	@Override
	public String toString() {
		return jobId;
	}

}
