package com.ibm.rcp.dombrowser.internal.mozilla;

/**
 * Wraps a native nsIParentalControlsService pointer. Each method calls a fixed vtable slot and
 * returns the native nsresult status code.
 */
public class nsIParentalControlsService extends nsISupports {
	/**
	 * Highest vtable slot used below. A subclass would number its own methods from LAST_METHOD_ID
	 * + 1, so this must stay in step with the last VtblCall index.
	 */
	static final int LAST_METHOD_ID = 9;
	public static final String NS_IPARENTALCONTROLSSERVICE_IID_STRING = "2e97e5dd-467b-4aea-a1bb-6773c0f2beb0";
	public static final nsID NS_IPARENTALCONTROLSSERVICE_IID = new nsID(
			NS_IPARENTALCONTROLSSERVICE_IID_STRING);

	/**
	 * Action codes for IsAllowed's aAction. They run 1 to 21 in sequence and are not bit flags, so
	 * they cannot be ORed together.
	 */
	public static final short DOWNLOAD = 1, INSTALL_EXTENSION = 2, INSTALL_APP = 3, BROWSE = 4,
			SHARE = 5, BOOKMARK = 6, ADD_CONTACT = 7, SET_IMAGE = 8, MODIFY_ACCOUNTS = 9,
			REMOTE_DEBUGGING = 10, IMPORT_SETTINGS = 11, PRIVATE_BROWSING = 12, DATA_CHOICES = 13,
			CLEAR_HISTORY = 14, MASTER_PASSWORD = 15, GUEST_BROWSING = 16, ADVANCED_SETTINGS = 17,
			CAMERA_MICROPHONE = 18, TELEMETRY = 19, HEALTH_REPORT = 20, DEFAULT_THEME = 21;

	/**
	 * Values for Log's aEntryType.
	 */
	public static final short ePCLog_URIVisit = 1, ePCLog_FileDownload = 2;

	public nsIParentalControlsService(int /*long*/ address) {
		super(address);
	}

	/* boolean getParentalControlsEnabled (); */
	public int GetParentalControlsEnabled(int[] retval) {
		// Slot 3 is the first slot after the three nsISupports slots 0 to 2. The boolean result is
		// written to retval[0].
		return XPCOM.VtblCall(3, getAddress(), retval);
	}

	/* boolean getBlockFileDownloadsEnabled (); */
	public int GetBlockFileDownloadsEnabled(int[] retval) {
		return XPCOM.VtblCall(4, getAddress(), retval);
	}

	/* boolean isAllowed (in short aAction, [optional] in nsIURI aRequestURI); */
	public int IsAllowed(short aAction, int /*long*/ aRequestURI, int[] retval) {
		return XPCOM.VtblCall(5, getAddress(), aAction, aRequestURI, retval);
	}

	/* [implicit_jscontext] long requestURIOverride (in nsIURI aChildURI, in nsIURI callerOrigin); */
	public int RequestURIOverride(int /*long*/ aChildURI, int /*long*/ callerOrigin, int[] retval) {
		return XPCOM.VtblCall(6, getAddress(), aChildURI, callerOrigin, retval);
	}

	public int RequestURIOverrides(int /*long*/ aChildURI, int /*long*/ callerOrigin,
			int /*long*/[] results) {
		return XPCOM.VtblCall(7, getAddress(), aChildURI, callerOrigin, results);
	}

	/* boolean getLoggingEnabled (); */
	public int GetLoggingEnabled(int[] retval) {
		return XPCOM.VtblCall(8, getAddress(), retval);
	}

	/* void log (in short aEntryType, in jsval aTimeStamp, in jsval aData, in AString aPrincipal); */
	public int Log(short aEntryType, int /*long*/ aTimeStamp, int /*long*/ aData,
			int /*long*/ aPrincipal) {
		return XPCOM.VtblCall(9, getAddress(), aEntryType, aTimeStamp, aData, aPrincipal);
	}
}
