package com.ibm.rcp.dombrowser.internal.mozilla;

/** @jniclass flags=cpp conditional */
public class nsITLSServerSocket extends nsIServerSocket {

	/**
	 * Slots continue after those of nsIServerSocket, so the first method here is 11 and the last
	 * is 16.
	 */
	static final int LAST_METHOD_ID = 16;

	public static final String NS_ITLSSERVERSOCKET_IID_STRING = "cc2c30f9-cfaa-4b8a-bd44-c24881981b74";
	public static final nsID NS_ITLSSERVERSOCKET_IID = new nsID(NS_ITLSSERVERSOCKET_IID_STRING);
	public static final int REQUEST_NEVER = 0;
	public static final int REQUEST_FIRST_HANDSHAKE = 1;
	public static final int REQUEST_ALWAYS = 2;
	public static final int REQUIRE_FIRST_HANDSHAKE = 3;
	public static final int REQUIRE_ALWAYS = 4;
public nsITLSServerSocket (int /*long*/ address) {
	super(address);
}
/**
 * serverCert[0] receives the native certificate pointer.
 */
public int /*long*/ GetServerCert (int /*long*/[] serverCert) {
	return XPCOM.VtblCall(11, getAddress(), serverCert);
}
public int /*long*/ SetServerCert (int /*long*/ serverCert) {
	return XPCOM.VtblCall(12, getAddress(), serverCert);
}
public int /*long*/ SetSessionCache (int /*long*/ aSessionCache) {
	return XPCOM.VtblCall(13, getAddress(), aSessionCache);
}
public int /*long*/ SetSessionTickets (int /*long*/ aSessionTickets) {
	return XPCOM.VtblCall(14, getAddress(), aSessionTickets);
}
/**
 * aRequestClientCertificate takes one of REQUEST_NEVER through REQUIRE_ALWAYS, 0 to 4.
 */
public int /*long*/ SetRequestClientCertificate (int /*long*/ aRequestClientCertificate) {
	return XPCOM.VtblCall(15, getAddress(), aRequestClientCertificate);
}
/**
 * aCiphers is the native address of an array of aLength 16-bit cipher suite ids.
 */
public int /*long*/ SetCipherSuites (long aCiphers, int /*long*/ aLength) {
	return XPCOM.VtblCall(16, getAddress(), aCiphers, aLength);
}
}
