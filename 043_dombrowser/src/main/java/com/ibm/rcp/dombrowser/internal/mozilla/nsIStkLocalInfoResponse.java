/*
 * Wraps a native local-info terminal response and extends nsIStkTerminalResponse, so the
 * result-code getters stay available. It adds four getters on the slots after the parent's two,
 * each forwarding its argument to XPCOM.VtblCall.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

@SuppressWarnings("all")
public class nsIStkLocalInfoResponse extends nsIStkTerminalResponse {

	/**
	 * The parent ends at nsISupports.LAST_METHOD_ID + 2, so this value is
	 * nsISupports.LAST_METHOD_ID + 6.
	 */
	static final int LAST_METHOD_ID = nsIStkTerminalResponse.LAST_METHOD_ID + 4;

	public static final String NS_ISTKLOCALINFORESPONSE_IID_STRING = "24fd4ece-ee37-11e4-8ac4-af876b1ce771"; //$NON-NLS-1$
	public static final nsID NS_ISTKLOCALINFORESPONSE_IID = new nsID(NS_ISTKLOCALINFORESPONSE_IID_STRING);

	/**
	 * Marks a date as invalid with the value zero. GetDate still reports its result through an int
	 * array.
	 */
	public static final short DATE_INVALID = 0x00;


	public nsIStkLocalInfoResponse(int /*long*/ address) {
		super(address);
	}

	public int GetImei(int /*long*/ imei) {
		return XPCOM.VtblCall(nsIStkTerminalResponse.LAST_METHOD_ID + 1, getAddress(), imei);
	}

	public int GetLocationInfo(int[] locationInfo) {
		return XPCOM.VtblCall(nsIStkTerminalResponse.LAST_METHOD_ID + 2, getAddress(), locationInfo);
	}

	public int GetDate(int[] date) {
		return XPCOM.VtblCall(nsIStkTerminalResponse.LAST_METHOD_ID + 3, getAddress(), date);
	}

	public int GetLanguage(int /*long*/ language) {
		return XPCOM.VtblCall(nsIStkTerminalResponse.LAST_METHOD_ID + 4, getAddress(), language);
	}
}
