/*
 * Wraps a native service with two vtable calls. One starts key-pair generation and is given a
 * callback address; the other encodes its input. Both return the native status unchanged.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

/**
 * Java binding of XPCOM nsIIdentityCryptoService
 */
public class nsIIdentityCryptoService extends nsISupports {
	/**
	 * GenerateKeyPair resolves to slot 3 and Base64UrlEncode to slot 4.
	 */
	static final int LAST_METHOD_ID = 4;
	public static final String NS_IIDENTITYCRYPTOSERVICE_IID_STRING = "f087e6bc-dd33-4f6c-a106-dd786e052ee9";
	public static final nsID NS_IIDENTITYCRYPTOSERVICE_IID = new nsID(NS_IIDENTITYCRYPTOSERVICE_IID_STRING);


public nsIIdentityCryptoService(int address) {
	super(address);
}

/**
 * The wrapper keeps no reference to aCallback; it only passes the address on and returns when the
 * native call returns.
 */
public int GenerateKeyPair(int aKeyType, int aCallback) {
	return XPCOM.VtblCall(LAST_METHOD_ID - 1, getAddress(), aKeyType, aCallback);
}

public int Base64UrlEncode(int aInput, int aUtf16) {
	return XPCOM.VtblCall(LAST_METHOD_ID - 0, getAddress(), aInput, aUtf16);
}

}
