/*
 * Extends the cookie manager wrapper with calls in vtable slots 6 to 12, leaving the lower slots
 * to the inherited interface. Each method passes the held address and its arguments to
 * XPCOM.VtblCall and returns the native status code. Counts, flags and cookie lists come back
 * through one-element arrays that the caller supplies.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

/**
 * @exclude
 */
@SuppressWarnings({"all"})
public class nsICookieManager2 extends nsICookieManager {

	/** @exclude */
	static final int LAST_METHOD_ID = 12;
	/** @exclude */
	public static final String NS_ICOOKIEMANAGER2_IID_STRING = "daf0caa7-b431-4b4d-ba51-08c179bb9dfe";
	/** @exclude */
	public static final nsID NS_ICOOKIEMANAGER2_IID =
		new nsID(NS_ICOOKIEMANAGER2_IID_STRING);

	/**
	 * @exclude
	 */
	public nsICookieManager2(int address) {
		super(address);
	}

	/**
	 * @exclude
	 */
	public int Add(int host, int path, int name, int value, int isSecure, int isHttpOnly, int isSession, long expiry) {
		// Strings and flags are passed as ints, and expiry alone is a long, so the argument order
		// here must match the native slot's signature exactly.
		return XPCOM.VtblCall(6, getAddress(), host, path, name, value, isSecure, isHttpOnly, isSession, expiry);
	}
	/**
	 * @exclude
	 */
	public int CookieExists(int cookie, int[] exists) {
		return XPCOM.VtblCall(7, getAddress(), cookie, exists);
	}
	/**
	 * @exclude
	 */
	public int CountCookiesFromHost(int host, int[] count) {
		return XPCOM.VtblCall(8, getAddress(), host, count);
	}
	/**
	 * @exclude
	 */
	public int GetCookiesFromHost(int host, int[] cookies) {
		return XPCOM.VtblCall(9, getAddress(), host, cookies);
	}
	/**
	 * @exclude
	 */
	public int ImportCookies(int file) {
		return XPCOM.VtblCall(10, getAddress(), file);
	}
	/**
	 * @exclude
	 */
	public int GetCookiesForApp(int appId, int isInBrowserElement, int[] cookies) {
		return XPCOM.VtblCall(11, getAddress(), appId, isInBrowserElement, cookies);
	}
	/**
	 * @exclude
	 */
	public int RemoveCookiesForApp(int appId, int isInBrowserElement) {
		return XPCOM.VtblCall(12, getAddress(), appId, isInBrowserElement);
	}
}
