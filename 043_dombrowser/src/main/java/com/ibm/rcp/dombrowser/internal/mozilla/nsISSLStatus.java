/*
 * A Java wrapper over a native XPCOM SSL status object, held by its address. Each getter forwards
 * to XPCOM.VtblCall with a fixed vtable slot and getAddress(), passing the caller's one-element
 * array as the out-parameter and returning the native status code. Slots 3 to 11 follow the three
 * nsISupports slots, and LAST_METHOD_ID equals the highest slot used here.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsISSLStatus extends nsISupports {

	static final int LAST_METHOD_ID = 11;

	public static final String NS_ISSLSTATUS_IID_STRING = "fa9ba95b-ca3b-498a-b889-7c79cf28fee8"; //$NON-NLS-1$

	public static final nsID NS_ISSLSTATUS_IID = new nsID(NS_ISSLSTATUS_IID_STRING);

	/**
	 * Protocol codes that GetProtocolVersion writes into its short array, numbered upward from 0
	 * for SSL 3 to 3 for TLS 1.2.
	 */
	public static final short SSL_VERSION_3 = 0;

	public static final short TLS_VERSION_1 = 1;

	public static final short TLS_VERSION_1_1 = 2;

	public static final short TLS_VERSION_1_2 = 3;

	public nsISSLStatus(int address) {
		super(address);
	}

	public int GetServerCert(int[] aServerCert) {
		return XPCOM.VtblCall(3, getAddress(), aServerCert);
	}

	public int GetCipherName(int aCipherName) {
		return XPCOM.VtblCall(4, getAddress(), aCipherName);
	}

	public int GetKeyLength(int[] aKeyLength) {
		return XPCOM.VtblCall(5, getAddress(), aKeyLength);
	}

	public int GetSecretKeyLength(int[] aSecretKeyLength) {
		return XPCOM.VtblCall(6, getAddress(), aSecretKeyLength);
	}

	public int GetProtocolVersion(short[] aProtocolVersion) {
		return XPCOM.VtblCall(7, getAddress(), aProtocolVersion);
	}

	public int GetIsDomainMismatch(int[] aIsDomainMismatch) {
		return XPCOM.VtblCall(8, getAddress(), aIsDomainMismatch);
	}

	public int GetIsNotValidAtThisTime(int[] aIsNotValidAtThisTime) {
		return XPCOM.VtblCall(9, getAddress(), aIsNotValidAtThisTime);
	}

	public int GetIsUntrusted(int[] aIsUntrusted) {
		return XPCOM.VtblCall(10, getAddress(), aIsUntrusted);
	}

	public int GetIsExtendedValidation(int[] aIsExtendedValidation) {
		return XPCOM.VtblCall(11, getAddress(), aIsExtendedValidation);
	}
}
