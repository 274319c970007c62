package com.ibm.rcp.dombrowser.internal.mozilla;

/**
 * A stream to read from: close, available, read, read segments, non-blocking.
 */
public class nsIInputStream extends nsISupports {

	static final int LAST_METHOD_ID = nsISupports.LAST_METHOD_ID + 5;

	public nsIInputStream(long address) {
		super(address);
	}
}
