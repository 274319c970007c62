/*
 * Wraps a native listener object by address with two calls at slots 3 and 4, each passing a socket
 * argument and one more int to XPCOM.VtblCall.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsIUDPSocketListener extends nsISupports{

	static final int LAST_METHOD_ID = 4;
	public static final String NS_IUDPSOCKETLISTENER_IID_STRING = "2E4B5DD3-7358-4281-B81F-10C62EF39CB5"; //$NON-NLS-1$
	public static final nsID NS_IUDPSOCKETLISTENER_IID = new nsID(NS_IUDPSOCKETLISTENER_IID_STRING);
	
	public nsIUDPSocketListener(int address) {
		super(address);
	}

	public int OnPacketReceived(int aSocket, int aMessage) {
		return XPCOM.VtblCall(3, getAddress(), aSocket, aMessage);
	}

	/**
	 * The return value is the call's own status and is separate from the aStatus argument passed
	 * in.
	 */
	public int OnStopListening(int aSocket, int aStatus) {
		return XPCOM.VtblCall(4, getAddress(), aSocket, aStatus);
	}

}
