/*
 * Controls a native server socket: it reads the local port, gets and sets the connect and error
 * handlers, and closes the socket, using slots 3 to 8 through XPCOM.VtblCall.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsIDOMTCPServerSocket extends nsISupports {

	static final int LAST_METHOD_ID = 8;

	public static final String NS_IDOMTCPSERVERSOCKET_IID_STRING = "821638a1-5327-416d-8031-668764f2ec04";
	public static final nsID NS_IDOMTCPSERVERSOCKET_IID = new nsID(NS_IDOMTCPSERVERSOCKET_IID_STRING);
	
	public nsIDOMTCPServerSocket(int /*long*/ address) {
		super(address);
	}

	/**
	 * The port arrives as a 16-bit short, so ports above 32767 read as negative; masking with
	 * 0xFFFF recovers them, e.g. 40000 reads as -25536.
	 */
	public int GetLocalPort(short[] aLocalPort) {
		return XPCOM.VtblCall(3, getAddress(), aLocalPort);
	}
	
	public int GetOnconnect(int[] aOnconnect) {
		return XPCOM.VtblCall(4, getAddress(), aOnconnect);
	}
	
	/**
	 * Handlers are set by native address and read back into an int array by the matching getter.
	 */
	public int SetOnconnect(int /*long*/ aOnconnect) {
		return XPCOM.VtblCall(5, getAddress(), aOnconnect);
	}
	
	public int GetOnerror(int[] aOnerror) {
		return XPCOM.VtblCall(6, getAddress(), aOnerror);
	}
	
	public int SetOnerror(int /*long*/ aOnerror) {
		return XPCOM.VtblCall(7, getAddress(), aOnerror);
	}
	
	public int Close() {
		return XPCOM.VtblCall(8, getAddress());
	}
}
