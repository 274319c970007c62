/*
 * Wraps a native authentication helper for an HTTP channel. Its methods forward the wrapped
 * address and arguments to XPCOM.VtblCall at slots 4 to 8 and return the native status code. Init,
 * which takes the channel's address, holds the first slot.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

@SuppressWarnings("all")
public class nsIHttpChannelAuthProvider extends nsICancelable {
	public static final String NS_IHTTPCHANNELAUTHPROVIDER_IID_STRING = "c68f3def-c7c8-4ee8-861c-eef49a48b702";
	public static final nsID NS_IHTTPCHANNELAUTHPROVIDER_IID = new nsID(NS_IHTTPCHANNELAUTHPROVIDER_IID_STRING);
	/**
	 * Matches Disconnect's slot, the highest one called here.
	 */
	static final int LAST_METHOD_ID = 8;

public nsIHttpChannelAuthProvider(int /*long*/ address) {
	super(address);
}

public int /*long*/ Init(int /*long*/ channel) {
	return XPCOM.VtblCall(4, getAddress(), channel);
}

/**
 * Both arguments go through as address-width ints with no checks in Java.
 */
public int /*long*/ ProcessAuthentication(int /*long*/ httpStatus, int /*long*/ proxyAuth) {
	return XPCOM.VtblCall(5, getAddress(), httpStatus, proxyAuth);
}

public int /*long*/ AddAuthorizationHeaders() {
	return XPCOM.VtblCall(6, getAddress());
}

public int /*long*/ CheckForSuperfluousAuth() {
	return XPCOM.VtblCall(7, getAddress());
}

public int /*long*/ Disconnect(int /*long*/ aReason) {
	return XPCOM.VtblCall(8, getAddress(), aReason);
}

}
