package com.ibm.rcp.dombrowser.internal.mozilla;

/**
 * A cookie: name, value, domain flag, host, path, secure flag, expiry, status and policy.
 */
public class nsICookie extends nsISupports {

	static final int LAST_METHOD_ID = nsISupports.LAST_METHOD_ID + 9;

	public nsICookie(long address) {
		super(address);
	}
}
