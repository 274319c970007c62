package com.ibm.rcp.dombrowser.internal.mozilla;

/**
 * Told when a request starts and stops.
 */
public class nsIRequestObserver extends nsISupports {

	static final int LAST_METHOD_ID = nsISupports.LAST_METHOD_ID + 2;

	public nsIRequestObserver(long address) {
		super(address);
	}
}
