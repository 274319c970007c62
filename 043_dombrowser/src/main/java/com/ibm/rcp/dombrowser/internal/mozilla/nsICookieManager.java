package com.ibm.rcp.dombrowser.internal.mozilla;

/**
 * The cookie list: enumerate, remove all, remove one.
 */
public class nsICookieManager extends nsISupports {

	static final int LAST_METHOD_ID = nsISupports.LAST_METHOD_ID + 3;

	public nsICookieManager(long address) {
		super(address);
	}
}
