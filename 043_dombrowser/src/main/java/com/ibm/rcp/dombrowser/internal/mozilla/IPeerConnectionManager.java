/*
 * Wraps a native interface. HasActivePeerConnection passes a window pointer and an output array to
 * the vtable slot after those of nsISupports, and returns the native status code.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class IPeerConnectionManager extends nsISupports {


static final int LAST_METHOD_ID = nsISupports.LAST_METHOD_ID + 1; //$NON-NLS-1$

public static final String IPEERCONNECTIONMANAGER_IID_STRING = "c2218bd2-2648-4701-8fa6-305d3379e9f8"; //$NON-NLS-1$
public static final nsID IPEERCONNECTIONMANAGER_IID = new nsID(IPEERCONNECTIONMANAGER_IID_STRING);

public IPeerConnectionManager(int /*long*/ address) {
	super(address);
}

public int HasActivePeerConnection(int /*long*/ aWindow, int /*long*/[] result) {
	return XPCOM.VtblCall(LAST_METHOD_ID, getAddress(), aWindow, result);
}

}
