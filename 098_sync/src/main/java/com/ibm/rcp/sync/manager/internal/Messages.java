/*
 * Localized log and error strings for the sync manager. NLS fills each public static field when
 * the class loads, reading the key with the same name from the messages properties file. A field
 * whose key is missing is given a placeholder message by NLS rather than being left null. Adding a
 * message therefore needs both a new field here and a matching key in the file.
 */
package com.ibm.rcp.sync.manager.internal;

import org.eclipse.osgi.util.NLS;

public class Messages extends NLS {
	/**
	 * Base name of the properties file, resolved against this class's loader; moving or renaming
	 * the file means changing this string.
	 */
	private static final String BUNDLE_NAME = "com.ibm.rcp.sync.manager.internal.messages";

	/**
	 * Messages for service lookups that return null or fail, and for invalid event units or events
	 * that are not forwarded.
	 */
	public static String PtSyncServices_null;
	public static String Err_PtSyncServices;
	public static String PtTypeServices_null;
	public static String Err_PtTypeServices;
	public static String Err_PtSchedulerSrvs;
	public static String Evnt_NonPositiveUnits;
	public static String Evnt_NotForwarded;
	public static String EX_AutoSync;
	public static String EX_Job;
    
    /**
     * Lifecycle messages for the sync, type and scheduler services: activation, added or removed
     * URIs and units, filters, and stopping.
     */
    public static String SyncServiceActivated;
    public static String SyncServiceURIsAdded;
    public static String SyncServiceURIsRemoved;
    public static String SyncServiceSyncUnitAddSuccess;
    public static String SyncServiceSyncUnitAddFailure;
    public static String SyncServiceSyncUnitUpdateSuccess;
    public static String SyncServiceSyncUnitUpdateFailure;
    public static String SyncServiceSyncUnitRemoveSuccess;
    public static String SyncServiceSyncUnitRemoveFailure;
    public static String SyncServiceNotReturnsSUSyncData;
    public static String SyncServiceStopped;
    public static String SyncServiceSyncUnitUpdateInvalid;
    public static String TypeServiceActivated;
    public static String TypeServiceTypesSupported;
    public static String TypeServiceStopped;
    public static String SchedulerServiceActivated;
    public static String SchedulerServiceProvidesFilter;
    public static String SchedulerServiceFilterSetSuccess;
    public static String SchedulerServiceFilterSetFailure;
    public static String SchedulerServiceFilterRemoveSuccess;
    public static String SchedulerServiceFilterRemoveFailure;
    public static String SchedulerServiceStopped;
    
    /**
     * Messages for job start, completion, abort and cancel, followed by messages for the sync
     * states.
     */
    public static String SyncJobAutoStarted;
    public static String SyncJobManualFilterStarted;
    public static String SyncJobManuallyStarted;
    public static String SyncJobCompleted;
    public static String SyncJobAborted;
    public static String SyncJobCancel;
    public static String SyncJobDiscardedUris;
    
    public static String SyncStarted;
    public static String SyncCompleted;
    public static String SyncPaused;
    public static String SyncResumed;
    public static String SyncAborted;
    public static String SyncCancel;
    public static String SyncError;
    public static String SyncCancelAll;
    
    /**
     * Messages for persistence failures and playback stream errors.
     */
    public static String SyncPersistenceFailure;
    public static String SyncPersistenceManagerDataSyncFailure;
    
    public static String PlaybackReadError;
    public static String PlaybackCloseError;
    public static String PlaybackNotDeleted;
    public static String ErrorGettingOutputStream;
    
    public static String Definition_Not_valid;
    
	static {
		// initialize resource bundle
		NLS.initializeMessages(BUNDLE_NAME, Messages.class);
	}
}
