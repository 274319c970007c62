/*
 * Forwards cookie requests to a native service: each method sends the object's address and then
 * its arguments to a fixed vtable slot, and returns the status that XPCOM.VtblCall gives.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

/**
 * Cookie strings for a URI, as a page or as HTTP headers see them.
 */
public class nsICookieService extends nsISupports {

	public static final String NS_ICOOKIESERVICE_IID_STRING = "00000000-0000-0000-0000-000000000004";
	public static final nsID NS_ICOOKIESERVICE_IID = new nsID(NS_ICOOKIESERVICE_IID_STRING);

	static final int LAST_METHOD_ID = nsISupports.LAST_METHOD_ID + 4;

	public nsICookieService(long address) {
		super(address);
	}

	public int GetCookieStringFromHttp(long aURI, long aFirstURI, long aChannel, long[] _retval) {
		return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 2, getAddress(), aURI, aFirstURI, aChannel, _retval);
	}

	/**
	 * aCookie and aServerTime go out as byte arrays, while the URIs, prompt and channel are raw
	 * native addresses that the caller must already hold.
	 */
	public int SetCookieStringFromHttp(long aURI, long aFirstURI, long aPrompt, byte[] aCookie, byte[] aServerTime, long aChannel) {
		return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 4, getAddress(), aURI, aFirstURI, aPrompt, aCookie, aServerTime, aChannel);
	}
}
