package com.ibm.rcp.sync.service.sync;

import java.util.Date;

/**
 * Interface that provides access to each SU's sync history. This class represents the synchronization history.
 * 
 * 
 * @see SyncService#getSyncHistory(String, int)
 */

public interface SyncHistory { 
	
	
	/**
	 * Sync Completed Successfully: All the data was transferred.
	 */
	public final static int SYNC_COMPLETED_OK = 1;
	 
	/**
	 * Sync Cancelled: Transfer partially complete.
	 */
	public final static int SYNC_CANCELLED	= 2;
	
	/**
	 * Sync Failed: Sync failed for unknown reason.
	 */
	public final static int SYNC_FAILED	= 3;
	
	/**
	 * Returns the time at which the synchronization was started.
	 * 
	 * @return SyncStart date & time as a date object.
	 */
	public Date getSyncStartTime();
	
	/**
	 * Returns the session scope that the associated SU was defined with.
	 * 
	 * The method SyncUnit.getSessionScope uses the same definition.
	 * @return Session scope as an integer.
	 * 
	 * @see SyncUnit#getSessionScope()
	 * @see SyncService#getSyncHistory(String, int)
	 * @see SyncHistory#getSyncStartTime()
	 */
	public int getSessionScope();
	
	/**
	 * Returns the results of a sync operation.
	 * 
	 * @return the status of a sync operation as an integer.  <code>SYNC_COMPLETED_OK</code> indicates success.
	 * 
	 */
	public int getCompletionStatus();
	
	
	/**
	 * Returns the number of SU's that were sent to the target system.  It is the responsibility of the sync service to represent
	 * data that is transmitted or received in manner that indicates direction (see {@link #getReceivedCount getReceivedCount()} ). 
	 * This data is further qualified by whether it was successful or failed.  This is represented by {@link #getCompletionStatus getCompletionStatus()}
	 * 
	 * @return The total sync objects successfully/unsuccessfully transmitted as a part of the sync operation to their target.
	 */
	public int getSentCount();
	
	/**
	 * Returns the number of SU's that were received from the target system.  It is the responsibility of the sync service to represent
	 * data that is transmitted or received in manner that indicates direction (see {@link #getSentCount getSentCount()} ).
	 * This data is further qualified by whether it was successful or failed.  This is represented by {@link #getCompletionStatus getCompletionStatus()}
	 * 
	 * @return The total sync objects successfully/unsuccesfully received as a part of the sync operation from their target.
	 */

	public int getReceivedCount();

}
