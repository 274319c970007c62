/*
 * Wraps a native child channel at an int address, with ConnectParent passing a parent handle to
 * slot 3 and CompleteRedirectSetup passing a listener and a context to slot 4 of XPCOM.VtblCall.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsIChildChannel extends nsISupports {

	public static final String NS_ICHILDCHANNEL_IID_STRING = "c45b92ae-4f07-41dd-b0ef-aa044eeabb1e"; //$NON-NLS-1$

	public static final nsID NS_ICHILDCHANNEL_IID = new nsID(NS_ICHILDCHANNEL_IID_STRING);

	static final int LAST_METHOD_ID = 4;

	public nsIChildChannel(int address) {
		super(address);
	}

	public int ConnectParent(int parent) {
		return XPCOM.VtblCall(3, getAddress(), parent);
	}

	public int CompleteRedirectSetup(int listener, int context) {
		return XPCOM.VtblCall(4, getAddress(), listener, context);
	}
}
