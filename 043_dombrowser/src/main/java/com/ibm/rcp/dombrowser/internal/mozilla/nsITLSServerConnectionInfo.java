/*
 * Exposes three native calls on slots 3 to 5: one registers an observer, and two read the server
 * socket and the status into one-element pointer arrays.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

/** @jniclass flags=cpp conditional */
public class nsITLSServerConnectionInfo extends nsISupports {

	static final int LAST_METHOD_ID = 5;

	public static final String NS_ITLSSERVERCONNECTIONINFO_IID_STRING = "8a93f5d5-eddd-4c62-a4bd-bfd297653184";
	public static final nsID NS_ITLSSERVERCONNECTIONINFO_IID = new nsID(NS_ITLSSERVERCONNECTIONINFO_IID_STRING);
public nsITLSServerConnectionInfo (int /*long*/ address) {
	super(address);
}
/**
 * The observer is passed as a raw native address, so the caller must keep that object alive on the
 * native side for as long as it is registered.
 */
public int /*long*/ SetSecurityObserver (int /*long*/ observer) {
	return XPCOM.VtblCall(3, getAddress(), observer);
}
public int /*long*/ GetServerSocket (int /*long*/[] socket) {
	return XPCOM.VtblCall(4, getAddress(), socket);
}
public int /*long*/ GetStatus (int /*long*/[] status) {
	return XPCOM.VtblCall(5, getAddress(), status);
}
}
