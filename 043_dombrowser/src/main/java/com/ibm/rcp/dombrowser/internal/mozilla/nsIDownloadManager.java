/*
 * Wraps a native download manager: adding, looking up, pausing, resuming, retrying, cancelling and
 * removing downloads by numeric id, querying active downloads and their counts, registering
 * listeners and reading download directories. Each method forwards to one vtable slot from 3 to 26
 * on the held address and returns the native status code, while results come back through the
 * array or address the caller passes. The short constants give download type and state codes.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

/**
 * The minimal implementation of <code>nsIDownloadManager</code> interface.
 */
public class nsIDownloadManager extends nsISupports{
	
	public nsIDownloadManager(int address) {
		super(address);
	}

	public static final String NS_IDOWNLOADMANAGER_IID_STRING = "b29aac15-7ec4-4ab3-a53b-08f78aed3b34"; //$NON-NLS-1$
	public static final nsID NS_IDOWNLOADMANAGER_IID = new nsID(NS_IDOWNLOADMANAGER_IID_STRING);
	
	/**
	 * Matches the slot of GetUserDownloadsDirectory, the last method in this class.
	 */
	static final int LAST_METHOD_ID = 26;
	
	/* Download Types */
	public static final short DOWNLOAD_TYPE_DOWNLOAD = 0;
	
	/* Download States */
	public static final short DOWNLOAD_NOTSTARTED      = -1;
	public static final short DOWNLOAD_DOWNLOADING     = 0;
	public static final short DOWNLOAD_FINISHED        = 1;
	public static final short DOWNLOAD_FAILED          = 2;
	public static final short DOWNLOAD_CANCELED        = 3;
	public static final short DOWNLOAD_PAUSED          = 4;
	public static final short DOWNLOAD_QUEUED          = 5;
	public static final short DOWNLOAD_BLOCKED_PARENTAL = 6;
	public static final short DOWNLOAD_SCANNING         = 7;
	public static final short DOWNLOAD_DIRTY            = 8;
	public static final short DOWNLOAD_BLOCKED_POLICY   = 9;

	/**
	 * Ten arguments are forwarded in declaration order, with aStartTime and aCancelable travelling
	 * as 64-bit values and the rest as ints; the result is written into retVal.
	 */
	public int AddDownload(short aDownloadType, int aSource, int aTarget, int aDisplayName, int aMimeInfo, long aStartTime, int aTempFile, long aCancelable, int aTargetFile, int[] retVal){
		return XPCOM.VtblCall(3, getAddress(), aDownloadType, aSource, aTarget, aDisplayName, aMimeInfo, aStartTime, aTempFile, aCancelable, aTargetFile, retVal);
	}
	public int GetDownload(int download_id, int[] aDownload){
		return XPCOM.VtblCall(4, getAddress(), download_id, aDownload);
	}
	/**
	 * Takes the guid and the output location as plain int addresses, unlike GetDownload, which
	 * uses an integer id and an array.
	 */
	public int GetDownloadByGUID(int guid, int aDownload){
		return XPCOM.VtblCall(5, getAddress(), guid, aDownload);
	}
	public int CancelDownload(int download_id){
		return XPCOM.VtblCall(6, getAddress(), download_id);
	}
	public int RemoveDownload(int download_id){
		return XPCOM.VtblCall(7, getAddress(), download_id);
	}
	/**
	 * Both bounds are 64-bit times passed straight through to the native call.
	 */
	public int RemoveDownloadsByTimeframe(long aStartTime, long aEndTime){
		return XPCOM.VtblCall(8, getAddress(), aStartTime, aEndTime);
	}
	public int PauseDownload(int download_id){
		return XPCOM.VtblCall(9, getAddress(), download_id);
	}
	public int ResumeDownload(int download_id){
		return XPCOM.VtblCall(10, getAddress(), download_id);
	}
	public int RetryDownload(int download_id){
		return XPCOM.VtblCall(11, getAddress(), download_id);
	}
	public int GetDBConnection(int[] aDBConnection){
		return XPCOM.VtblCall(12, getAddress(), aDBConnection);
	}
	/**
	 * Each Private variant sits in the slot right after its ordinary counterpart and takes the
	 * same kind of argument.
	 */
	public int GetPrivateDBConnection(int[] aDBConnection){
		return XPCOM.VtblCall(13, getAddress(), aDBConnection);
	}
	public int GetCanCleanUp(int[] aCanCleanup){
		return XPCOM.VtblCall(14, getAddress(), aCanCleanup);
	}
	public int GetCanCleanUpPrivate(int[] aCanCleanupPrivate){
		return XPCOM.VtblCall(15, getAddress(), aCanCleanupPrivate);
	}
	public int CleanUp(){
		return XPCOM.VtblCall(16, getAddress());
	}
	public int CleanUpPrivate(){
		return XPCOM.VtblCall(17, getAddress());
	}
	public int GetActiveDownloadCount(int[] aCount){
		return XPCOM.VtblCall(18, getAddress(), aCount);
	}
	public int GetActivePrivateDownloadCount(int[] aPrivateCount){
		return XPCOM.VtblCall(19, getAddress(), aPrivateCount);
	}
	public int GetActiveDownloads(int[] aActiveDownloads){
		return XPCOM.VtblCall(20, getAddress(), aActiveDownloads);
	}
	public int GetActivePrivateDownloads(int[] aActivePrivateDownloads){
		return XPCOM.VtblCall(21, getAddress(), aActivePrivateDownloads);
	}
	public int AddListener(int aListener){
		return XPCOM.VtblCall(22, getAddress(), aListener);
	}
	public int AddPrivacyAwareListener(int aListener){
		return XPCOM.VtblCall(23, getAddress(), aListener);
	}
	public int RemoveListener(int aListener){
		return XPCOM.VtblCall(24, getAddress(), aListener);
	}
	public int GetDefaultDownloadsDirectory(int[] aDefaultDownloadDir){
		return XPCOM.VtblCall(25, getAddress(), aDefaultDownloadDir);
	}
	public int GetUserDownloadsDirectory(int[] aUserDownloadDir){
		return XPCOM.VtblCall(26, getAddress(), aUserDownloadDir);
	}
}
