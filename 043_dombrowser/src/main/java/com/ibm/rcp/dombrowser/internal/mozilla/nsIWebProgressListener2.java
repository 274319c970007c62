/*
 * Java proxy for a native progress-listener object reached by address. It adds two calls to the
 * base listener proxy: one is answered in Java, and the other goes through the native vtable.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsIWebProgressListener2 extends nsIWebProgressListener {
	/**
	 * This is the highest vtable slot this class calls, and OnRefreshAttempted uses it directly.
	 */
	static final int LAST_METHOD_ID = 9;

	public static final String NS_IWEBPROGRESSLISTENER2_IID_STRING =
			"dde39de0-e4e0-11da-8ad9-0800200c9a66"; //$NON-NLS-1$
	public static final nsID NS_IWEBPROGRESSLISTENER2_IID = new nsID(
			NS_IWEBPROGRESSLISTENER2_IID_STRING);
	
	public nsIWebProgressListener2 (long ptr) {
		super (ptr);
	}

	/* not implemented */
	public int OnProgressChange64(long aWebProgress, long aRequest, long aCurSelfProgress, long aMaxSelfProgress, long aCurTotalProgress, long aMaxTotalProgress) {
		// Returns the not-implemented status in Java, so nothing reaches the native object.
		return XPCOM.NS_ERROR_NOT_IMPLEMENTED;
	}

	public int OnRefreshAttempted(long aWebProgress, long aRefreshURI, int aMillis, int aSameURI, int[] _retval) {
		return XPCOM.VtblCall(LAST_METHOD_ID, getAddress(), aWebProgress, aRefreshURI, aMillis, aSameURI, _retval);
	}
}
