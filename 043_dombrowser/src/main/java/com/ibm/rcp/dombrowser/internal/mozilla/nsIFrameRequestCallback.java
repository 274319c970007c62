/*
 * Wraps a native object address and exposes one method, which forwards an int timestamp to
 * XPCOM.VtblCall at the first slot after nsISupports.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsIFrameRequestCallback extends nsISupports {

	static final int LAST_METHOD_ID = nsISupports.LAST_METHOD_ID + 1;

	public static final String NS_IFRAMEREQUESTCALLBACK_IID_STRING = "e8d887f0-2ed7-406f-9f1d-edeb2c54c0a2"; //$NON-NLS-1$
	public static final nsID NS_IFRAMEREQUESTCALLBACK_IID = new nsID(NS_IFRAMEREQUESTCALLBACK_IID_STRING);

	public nsIFrameRequestCallback(final int address) {
		super(address);
	}

	/**
	 * The timestamp is narrowed to an int before it is passed.
	 */
	public int Sample(final int aTimeStamp ) {
		return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 1, getAddress(), aTimeStamp );
	}
}
