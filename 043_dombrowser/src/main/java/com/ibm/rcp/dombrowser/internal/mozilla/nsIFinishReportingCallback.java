/*
 * Wraps a native object address and exposes one callback method, which passes a status value to
 * XPCOM.VtblCall at the first slot after those counted by nsISupports.LAST_METHOD_ID.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsIFinishReportingCallback extends nsISupports {

	/**
	 * One above nsISupports.LAST_METHOD_ID, which matches the single slot used below.
	 */
	static final int LAST_METHOD_ID = nsISupports.LAST_METHOD_ID + 1;

	public static final String NS_IFINISHREPORTINGCALLBACK_IID_STRING = "548b3909-c04d-4ca6-8466-b8bee3837457"; //$NON-NLS-1$

	public static final nsID NS_IFINISHREPORTINGCALLBACK_IID = new nsID(
			NS_IFINISHREPORTINGCALLBACK_IID_STRING);

	public nsIFinishReportingCallback(final int address) {
		super(address);
	}

	public int Callback(final int aStatus) {
		return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 1, getAddress(), aStatus);
	}

}
