/*
 * Forwards two calls on a wrapped native pointer to vtable slots 3 and 4 and returns the native
 * status code of each.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

/** XPCOM VTBL for nsIAlertsProgressListener */
public class nsIAlertsProgressListener extends nsISupports {
	static final int LAST_METHOD_ID = 4;
	public static final String NS_IALERTSPROGRESSLISTENER_IID_STRING = "df1bd4b0-3a8c-40e6-806a-203f38b0bd9f";
	public static final nsID NS_IALERTSPROGRESSLISTENER_IID = new nsID(NS_IALERTSPROGRESSLISTENER_IID_STRING);


	public nsIAlertsProgressListener(int address) {
		super(address);
	}

	/**
	 * progress and progressMax travel as 64-bit longs; cookie and alertText are 32-bit ints.
	 */
	public int OnProgress(int cookie, long progress, long progressMax, int alertText) {
		return XPCOM.VtblCall(3, getAddress(), cookie, progress, progressMax, alertText);
	}

	public int OnCancel(int cookie) {
		return XPCOM.VtblCall(4, getAddress(), cookie);
	}
}
