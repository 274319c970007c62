/*
 * Wraps a native cookie-permission object: SetAccess, CanAccess and CanSetCookie forward to vtable
 * slots 3, 4 and 5, right after the three nsISupports slots. Each returns the native status, and
 * answers come back through caller-supplied arrays.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

/**
 * @exclude
 */
@SuppressWarnings({"all"})
public class nsICookiePermission extends nsISupports {

	/** @exclude */
	static final int LAST_METHOD_ID = 5;
	/** @exclude */
	public static final String NS_ICOOKIEPERMISSION_IID_STRING = "11ddd4ed-8f5b-40b3-b2a0-27c20ea1c88d";
	/** @exclude */
	public static final nsID NS_ICOOKIEPERMISSION_IID =
		new nsID(NS_ICOOKIEPERMISSION_IID_STRING);

	/** @exclude */
	public static final int ACCESS_DEFAULT = 0;
	/** @exclude */
	public static final int ACCESS_ALLOW = 1;
	/** @exclude */
	public static final int ACCESS_DENY = 2;
	/** @exclude */
	public static final int ACCESS_SESSION = 8;
	/** @exclude */
	public static final int ACCESS_ALLOW_FIRST_PARTY_ONLY = 9;
	/** @exclude */
	public static final int ACCESS_LIMIT_THIRD_PARTY = 10;

	/**
	 * @exclude
	 */
	public nsICookiePermission(int address) {
		super(address);
	}

	/**
	 * @exclude
	 */
	public int SetAccess(int uri, int access) {
		// The ACCESS_ constants are not contiguous (0, 1, 2, then 8, 9, 10), so code that checks a
		// value must compare against each constant rather than test a range.
		return XPCOM.VtblCall(3, getAddress(), uri, access);
	}
	/**
	 * @exclude
	 */
	public int CanAccess(int uri, int channel, int[] access) {
		return XPCOM.VtblCall(4, getAddress(), uri, channel, access);
	}
	/**
	 * @exclude
	 */
	public int CanSetCookie(int uri, int channel, int cookie, int[] appPrivileged, long[] canSetWhileDisabled, int[] accept) {
		return XPCOM.VtblCall(5, getAddress(), uri, channel, cookie, appPrivileged, canSetWhileDisabled, accept);
	}
}
