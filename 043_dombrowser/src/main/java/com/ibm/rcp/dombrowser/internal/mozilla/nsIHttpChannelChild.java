/*
 * Wraps a native child-side HTTP channel interface that extends only nsISupports. Its own methods
 * run from slot 3 to slot 7. Each one passes the wrapped address and arguments to XPCOM.VtblCall.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

@SuppressWarnings("all")
public class nsIHttpChannelChild extends nsISupports {
	public static final String NS_IHTTPCHANNELCHILD_IID_STRING = "893e29fb-2e84-454e-afc7-41fadbe93fd9";
	public static final nsID NS_IHTTPCHANNELCHILD_IID = new nsID(NS_IHTTPCHANNELCHILD_IID_STRING);
	static final int LAST_METHOD_ID = 7;

public nsIHttpChannelChild(int /*long*/ address) {
	super(address);
}

public int /*long*/ AddCookiesToRequest() {
	return XPCOM.VtblCall(3, getAddress());
}

public int /*long*/ ForceIntercepted() {
	return XPCOM.VtblCall(4, getAddress());
}

/**
 * The result comes back through the _retval array, not the return value.
 */
public int /*long*/ GetClientSetRequestHeaders(int /*long*/[] _retval) {
	return XPCOM.VtblCall(5, getAddress(), _retval);
}

/**
 * Declared void, so the status code VtblCall returns is dropped and the caller cannot see whether
 * the call succeeded.
 */
public void GetClientSetCorsPreflightParameters(int /*long*/ aOrigin) {
	XPCOM.VtblCall(6, getAddress(), aOrigin);
}

public int /*long*/ RemoveCorsPreflightCacheEntry(int /*long*/ aURI, int /*long*/ aRequestingPrincipal) {
	return XPCOM.VtblCall(7, getAddress(), aURI, aRequestingPrincipal);
}

}
