/*
 * Forwards one notification, slot 3, to a native observer with the socket and status addresses.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

/** @jniclass flags=cpp conditional */
public class nsITLSServerSecurityObserver extends nsISupports {

	static final int LAST_METHOD_ID = 3;

	public static final String NS_ITLSSERVERSECURITYOBSERVER_IID_STRING = "1f62e1ae-e546-4a38-8917-d428472ed736";
	public static final nsID NS_ITLSSERVERSECURITYOBSERVER_IID = new nsID(NS_ITLSSERVERSECURITYOBSERVER_IID_STRING);
public nsITLSServerSecurityObserver (int /*long*/ address) {
	super(address);
}
/**
 * Both arguments are native addresses that are passed through unchanged, and the native status
 * code is returned.
 */
public int /*long*/ OnHandshakeDone (int /*long*/ socket, int /*long*/ status) {
	return XPCOM.VtblCall(3, getAddress(), socket, status);
}
}
