/*
 * Wraps a native cookie prompt with one call, CookieDialog in vtable slot 3. It also declares
 * three int constants, 0 to 2, which the class itself never reads.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

/**
 * @exclude
 */
@SuppressWarnings({"all"})
public class nsICookiePromptService extends nsISupports {

	/** @exclude */
	static final int LAST_METHOD_ID = 3;
	/** @exclude */
	public static final String NS_ICOOKIEPROMPTSERVICE_IID_STRING = "72f8bb14-2810-4f38-8d0d-290c5401f54e";
	/** @exclude */
	public static final nsID NS_ICOOKIEPROMPTSERVICE_IID =
		new nsID(NS_ICOOKIEPROMPTSERVICE_IID_STRING);

	/** @exclude */
	public static final int DENY_COOKIE = 0;
	/** @exclude */
	public static final int ACCEPT_COOKIE = 1;
	/** @exclude */
	public static final int ACCEPT_SESSION_COOKIE = 2;

	/**
	 * @exclude
	 */
	public nsICookiePromptService(int address) {
		super(address);
	}

	/**
	 * @exclude
	 */
	public int CookieDialog(int parent, int title, int message, int cookieHost, int cookieCount, int[] cookieInfo, int[] decision) {
		// Seven arguments follow the address in a fixed order; cookieInfo and decision are arrays
		// that the native side can write into.
		return XPCOM.VtblCall(3, getAddress(), parent, title, message, cookieHost, cookieCount, cookieInfo, decision);
	}
}
