/*
 * Wraps a native site security service pointer. Each method forwards its arguments to
 * XPCOM.VtblCall at a fixed vtable slot from 3 to 10 and returns the native status code, and
 * results come back through the array arguments. The HEADER_ constants select the header kind
 * passed as aType. Success and the ERROR_ constants name fifteen result values.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsISiteSecurityService extends nsISupports {
	
	/**
	 * Equals the highest vtable slot used below, 10, taken by SetKeyPins, and must move if a slot
	 * is added past it.
	 */
	static final int LAST_METHOD_ID = 10;
	
	public static final String NS_ISITESECURITYSERVICE_IID_STRING = "275127f8-dbd7-4681-afbf-6df0c6587a01"; //$NON-NLS-1$
	public static final nsID NS_ISITESECURITYSERVICE_IID = new nsID(NS_ISITESECURITYSERVICE_IID_STRING);
	
	/**
	 * Header kind values 0 to 2, passed as aType to ProcessHeader, UnsafeProcessHeader,
	 * RemoveState, IsSecureHost and IsSecureURI.
	 */
	public static final int HEADER_HSTS = 0;
	public static final int HEADER_HPKP = 1;	
	public static final int HEADER_OMS = 2;
	
	/**
	 * Result codes numbered densely from Success = 0 to ERROR_ROOT_NOT_BUILT_IN = 14, each one
	 * above the previous.
	 */
	public static final int Success = 0;
	public static final int ERROR_UNKNOWN = 1;
	public static final int ERROR_UNTRUSTWORTHY_CONNECTION = 2;
	public static final int ERROR_COULD_NOT_PARSE_HEADER = 3;
	public static final int ERROR_NO_MAX_AGE = 4;
	public static final int ERROR_MULTIPLE_MAX_AGES = 5;
	public static final int ERROR_INVALID_MAX_AGE = 6;
	public static final int ERROR_MULTIPLE_INCLUDE_SUBDOMAINS = 7;
	public static final int ERROR_INVALID_INCLUDE_SUBDOMAINS = 8;
	public static final int ERROR_INVALID_PIN = 9;
	public static final int ERROR_MULTIPLE_REPORT_URIS = 10;
	public static final int ERROR_PINSET_DOES_NOT_MATCH_CHAIN = 11;
	public static final int ERROR_NO_BACKUP_PIN = 12;
	public static final int ERROR_COULD_NOT_SAVE_STATE = 13;
	public static final int ERROR_ROOT_NOT_BUILT_IN = 14;
	
	public nsISiteSecurityService (int /*long*/ address) {
		super(address);
	}
	
	/**
	 * Slot 3: aHeader travels as a byte array, while the URI and SSL status are raw native
	 * addresses. state, foundHeader and used receive outputs. The return value is the call's
	 * status, not the header result.
	 */
	public int /*long*/ ProcessHeader(int /*long*/ aType, int /*long*/ aURI, byte[] aHeader, int /*long*/ aSSLStatus, int /*long*/ aFlags, long[] state, int[] foundHeader, int[] used) {
		return XPCOM.VtblCall(3, getAddress(), aType, aURI, aHeader, aSSLStatus, aFlags, state, foundHeader, used);
	}

	/**
	 * Slot 4 takes the same arguments as ProcessHeader but without aSSLStatus, so aFlags and every
	 * later argument move one position earlier.
	 */
	public int UnsafeProcessHeader(int /*long*/ aType, int /*long*/ aURI, byte[] aHeader, int /*long*/ aFlags, long[] state, int[] foundHeader, int[] used) {
		return XPCOM.VtblCall(4, getAddress(), aType, aURI, aHeader, aFlags, state, foundHeader, used);
	}

	public int /*long*/ RemoveState(int /*long*/ aType, int /*long*/ aURI, int /*long*/ aFlags) {
		return XPCOM.VtblCall(5, getAddress(), aType, aURI, aFlags);
	}
	
	public int /*long*/ IsSecureHost(int /*long*/ aType, byte[] aHost, int /*long*/ aFlags, int[] retval) {
		return XPCOM.VtblCall(6, getAddress(), aType, aHost, aFlags, retval);
	}

	public int /*long*/ IsSecureURI(int /*long*/ aType, int /*long*/ aURI, int /*long*/ aFlags, int[] retval) {
		return XPCOM.VtblCall(7, getAddress(), aType, aURI, aFlags, retval);
	}

	public int /*long*/ ClearAll() {
		return XPCOM.VtblCall(8, getAddress());
	}
	
	/**
	 * Slot 9: aResultCount, aMaxAge and aKeyPins are arrays that receive the outputs of the native
	 * call.
	 */
	public int GetKeyPinsForHostname(byte[] hostname, int /*long*/ flags, int[] aResultCount, int[] aMaxAge, int[] aKeyPins) {
		return XPCOM.VtblCall(9, getAddress(), hostname, flags, aResultCount, aMaxAge, aKeyPins);
	}
	
	/**
	 * Slot 10: keyPinCount is passed as its own argument beside the keyPins bytes, and rv receives
	 * an output.
	 */
	public int SetKeyPins(byte[] hostname, int /*long*/ includeSubdomains, int /*long*/ expires, int /*long*/ keyPinCount, byte[] keyPins, int[] rv) {
		return XPCOM.VtblCall(10, getAddress(), hostname, includeSubdomains, expires, keyPinCount, keyPins, rv);
	}
	
}
