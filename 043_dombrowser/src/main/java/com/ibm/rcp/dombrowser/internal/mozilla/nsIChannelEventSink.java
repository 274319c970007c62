/*
 * Wraps a native channel redirect sink at an int address, forwarding old and new channel handles,
 * redirect flags and a callback handle to slot 3 of XPCOM.VtblCall.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsIChannelEventSink extends nsISupports {

	public static final String NS_ICHANNELEVENTSINK_IID_STRING = "0197720d-37ed-4e75-8956-d0d296e4d8a6"; //$NON-NLS-1$

	public static final nsID NS_ICHANNELEVENTSINK_IID = new nsID(NS_ICHANNELEVENTSINK_IID_STRING);

	static final int LAST_METHOD_ID = 3;

	/**
	 * Redirect kinds are the single bits 1, 2, 4 and 8, so a temporary internal redirect is 1 | 4
	 * = 5.
	 */
	public static final int REDIRECT_TEMPORARY = 1;

	public static final int REDIRECT_PERMANENT = 1 << 1;

	public static final int REDIRECT_INTERNAL = 1 << 2;

	public static final int REDIRECT_STS_UPGRADE = 1 << 3;

	public nsIChannelEventSink(int address) {
		super(address);
	}

	public int AsyncOnChannelRedirect(int oldChannel, int newChannel, int flags, int callback) {
		return XPCOM.VtblCall(3, getAddress(), oldChannel, newChannel, flags, callback);
	}
}
