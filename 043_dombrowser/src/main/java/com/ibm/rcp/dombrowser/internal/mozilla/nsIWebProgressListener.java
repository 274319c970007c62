/*
 * Gives the progress-listener interface id, its vtable size and the state-start flag; it wraps no
 * calls.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

/**
 * Told of state, progress, location, status and security changes.
 */
public class nsIWebProgressListener extends nsISupports {

	public static final String NS_IWEBPROGRESSLISTENER_IID_STRING = "570f39d1-efd0-11d3-b093-00a024ffc08c";
	public static final nsID NS_IWEBPROGRESSLISTENER_IID = new nsID(NS_IWEBPROGRESSLISTENER_IID_STRING);

	static final int LAST_METHOD_ID = nsISupports.LAST_METHOD_ID + 5;

	/**
	 * This is bit 0x1 of a state mask, so it is tested with (flags & STATE_START) != 0.
	 */
	public static final int STATE_START = 0x1;

	public nsIWebProgressListener(long address) {
		super(address);
	}
}
