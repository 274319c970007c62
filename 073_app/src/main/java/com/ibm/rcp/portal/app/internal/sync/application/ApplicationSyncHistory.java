package com.ibm.rcp.portal.app.internal.sync.application;

import com.ibm.rcp.sync.service.sync.SyncHistory;

import java.util.Date;

/**
 * A class implements the interface {@link com.ibm.rcp.sync.service.sync.SyncHistory}
 */
public class ApplicationSyncHistory implements SyncHistory {
	
	/**
	 * This holds the scope code from ApplicationSyncData (1 success, 2 warning, 3 error), not 100,
	 * 300 or 301.
	 */
	protected int completionStatus;
	protected Date startTime;

	public ApplicationSyncHistory(int completionStatus, Date startTime) {
		this.completionStatus = completionStatus;
		// ApplicationSyncData passes the time the end status was recorded.
		this.startTime = startTime;
	}
	
	/**
	 * Get the completion status: success, warning, et al.
	 * @return the completion status 
	 */
	public int getCompletionStatus() {
		return completionStatus;
	}

	/**
	 * Get the number of the received sync items from the sync sevice. Items can be business objects etc.
	 * @return the number of received items, 0 for now.
	 * 
	 */
	public int getReceivedCount() {
		// The received count, sent count and session scope always report 0.
		return 0;
	}

	/**
	 * Get the number of the sent sync items to the sync sevice. Items can be business objects etc.
	 * @return the number of sent items, 0 for now.
	 */
	public int getSentCount() {
		return 0;
	}

	/**
	 * Get the scope for the last sync session.
	 * @return sync scope, 0 for now
	 */
	public int getSessionScope() {
		return 0;
	}

	/**
	 * Get the start time stamp when last sync  started.
	 * @return the start time stamp.
	 */
	public Date getSyncStartTime() {
		return startTime;
	}

}
