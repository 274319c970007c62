package com.ibm.rcp.portal.app.internal.sync.catalog;

import com.ibm.rcp.sync.service.sync.SyncHistory;

import java.util.Date;

/**
 * A single entry in the catalog sync history.
 * 
 */
public class CatalogSyncHistory implements SyncHistory {

	/**
	 * Holds the history status (1, 2 or 3) mapped by CatalogSyncData.setLastSyncStatus, not the
	 * raw sync status. startTime is when that status was recorded.
	 */
	protected int completionStatus;
	protected Date startTime;

	public CatalogSyncHistory(int status, Date time) {
		this.completionStatus = status;
		this.startTime = time;
	}

	/**
	 * Returns the session scope
	 * 
	 * @return always 0
	 */
	public int getSessionScope() {
		return 0;
	}

	/**
	 * Retrieves standard completion status of this sync session.
	 * 
	 */
	public int getCompletionStatus() {
		return this.completionStatus;
	}

	/**
	 * Retrieves number of items that were received from the server by the Sync
	 * event.
	 * 
	 * @return always 0
	 * 
	 */
	public int getReceivedCount() {
		return 0;
	}

	/**
	 * Retrieves number of items that were sent to the server by the Sync event.
	 * 
	 * @return always 0
	 */
	public int getSentCount() {
		return 0;
	}

	/**
	 * Retrieves sync session start time
	 * 
	 * @return an date value indicating the session start time
	 */
	public Date getSyncStartTime() {
		return this.startTime;
	}

}
