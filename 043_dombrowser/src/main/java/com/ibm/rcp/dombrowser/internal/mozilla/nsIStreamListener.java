package com.ibm.rcp.dombrowser.internal.mozilla;

/**
 * Told when data arrives for a request.
 */
public class nsIStreamListener extends nsIRequestObserver {

	static final int LAST_METHOD_ID = nsIRequestObserver.LAST_METHOD_ID + 1;

	public nsIStreamListener(long address) {
		super(address);
	}
}
