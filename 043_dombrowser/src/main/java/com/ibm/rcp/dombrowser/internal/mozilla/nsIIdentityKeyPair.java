/*
 * Wraps a native key-pair object whose seven getters each pass a single int argument to their
 * vtable slot, plus a Sign call that takes input and a callback address. Every method returns the
 * status from XPCOM.VtblCall. No state is kept in Java beyond the address the constructor hands to
 * the superclass.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

/**
 * Java binding of XPCOM nsIIdentityKeyPair
 */
public class nsIIdentityKeyPair extends nsISupports {
	/**
	 * Slots run from 10 - 7 = 3 for GetKeyType up to 10 for Sign, so a method inserted in the
	 * middle would need every offset renumbered.
	 */
	static final int LAST_METHOD_ID = 10;
	public static final String NS_IIDENTITYKEYPAIR_IID_STRING = "73962dc7-8ee7-4346-a12b-b039e1d9b54d";
	public static final nsID NS_IIDENTITYKEYPAIR_IID = new nsID(NS_IIDENTITYKEYPAIR_IID_STRING);

	public nsIIdentityKeyPair(int address) {
		super(address);
	}

	public int GetKeyType(int aKeyType) {
		return XPCOM.VtblCall(LAST_METHOD_ID - 7, getAddress(), aKeyType);
	}

	/**
	 * Like the other getters, this passes a plain int rather than a Java array, so no Java array
	 * is filled by the call.
	 */
	public int GetHexRSAPublicKeyExponent(int aHexRSAPublicKeyExponent) {
		return XPCOM.VtblCall(LAST_METHOD_ID - 6, getAddress(), aHexRSAPublicKeyExponent);
	}

	public int GetHexRSAPublicKeyModulus(int aHexRSAPublicKeyModulus) {
		return XPCOM.VtblCall(LAST_METHOD_ID - 5, getAddress(), aHexRSAPublicKeyModulus);
	}

	public int GetHexDSAPrime(int aHexDSAPrime) {
		return XPCOM.VtblCall(LAST_METHOD_ID - 4, getAddress(), aHexDSAPrime);
	}

	public int GetHexDSASubPrime(int aHexDSASubPrime) {
		return XPCOM.VtblCall(LAST_METHOD_ID - 3, getAddress(), aHexDSASubPrime);
	}

	public int GetHexDSAGenerator(int aHexDSAGenerator) {
		return XPCOM.VtblCall(LAST_METHOD_ID - 2, getAddress(), aHexDSAGenerator);
	}

	public int GetHexDSAPublicValue(int aHexDSAPublicValue) {
		return XPCOM.VtblCall(LAST_METHOD_ID - 1, getAddress(), aHexDSAPublicValue);
	}

	/**
	 * aBytes and aCallback are forwarded as raw ints; this wrapper does not wait for or read any
	 * result beyond the returned status.
	 */
	public int Sign(int aBytes, int aCallback) {
		return XPCOM.VtblCall(LAST_METHOD_ID - 0, getAddress(), aBytes, aCallback);
	}

}
