/*
 * Forwards each getter to slots 3 to 7 of a native object's method table and returns the native
 * status code. Each result lands in the holder the caller passes in: a one-element array, or, for
 * the cipher name, a caller-supplied native address.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

/** @jniclass flags=cpp conditional */
public class nsITLSClientStatus extends nsISupports {

	static final int LAST_METHOD_ID = 7;

	public static final String NS_ITLSCLIENTSTATUS_IID_STRING = "19668ea4-e5ad-4182-9698-7e890d48f327";
	public static final nsID NS_ITLSCLIENTSTATUS_IID = new nsID(NS_ITLSCLIENTSTATUS_IID_STRING);
	/**
	 * The versions use the TLS wire layout, with the major byte high and the minor byte low. For
	 * example, 0x0303 is major 3, minor 3, which is TLS 1.2. The value -1 lies outside that layout
	 * and marks an unknown version.
	 */
	public static final short TLS_VERSION_UNKNOWN = -1;
	public static final short SSL_VERSION_3 = 0x0300;
	public static final short TLS_VERSION_1 = 0x0301;
	public static final short TLS_VERSION_1_1 = 0x0302;
	public static final short TLS_VERSION_1_2 = 0x0303;
public nsITLSClientStatus (int /*long*/ address) {
	super(address);
}
public int /*long*/ GetPeerCert (int /*long*/[] peerCert) {
	return XPCOM.VtblCall(3, getAddress(), peerCert);
}
public int /*long*/ GetTlsVersionUsed (short[] tlsVersionUsed) {
	return XPCOM.VtblCall(4, getAddress(), tlsVersionUsed);
}
public int /*long*/ GetCipherName (int /*long*/ cipherName) {
	return XPCOM.VtblCall(5, getAddress(), cipherName);
}
public int /*long*/ GetKeyLength (int[] keyLength) {
	return XPCOM.VtblCall(6, getAddress(), keyLength);
}
public int /*long*/ GetMacLength (int[] macLength) {
	return XPCOM.VtblCall(7, getAddress(), macLength);
}
}
