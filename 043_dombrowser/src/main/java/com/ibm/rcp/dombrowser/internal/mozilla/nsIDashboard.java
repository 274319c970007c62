/*
 * Wraps a native dashboard object whose Request methods each take a callback address and forward
 * it, with getAddress(), to XPCOM.VtblCall at slots 3 to 7 and 10. Slots 8 and 9 are a getter and
 * setter pair for logging. Every method returns the int from the call.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsIDashboard extends nsISupports {
	
	static final int LAST_METHOD_ID = 10;
	
	public static final String NS_IDASHBOARD_IID_STRING = "c79eb3c6-091a-45a6-8544-5a8d1ab79537"; //$NON-NLS-1$

	public static final nsID NS_IDASHBOARD_IID = new nsID(NS_IDASHBOARD_IID_STRING);

	public nsIDashboard(int /*long*/ address) {
		super(address);
	}

	public int RequestSockets(int /*long*/ callback) {
		return XPCOM.VtblCall(3, getAddress(), callback);
	}

	public int RequestHttpConnections(int /*long*/ callback) {
		return XPCOM.VtblCall(4, getAddress(), callback);
	}

	public int RequestWebsocketConnections(int /*long*/ callback) {
		return XPCOM.VtblCall(5, getAddress(), callback);
	}

	public int RequestDNSInfo(int /*long*/ callback) {
		return XPCOM.VtblCall(6, getAddress(), callback);
	}

	/**
	 * Passes two addresses, two Java ints and a byte[] in the order address, port, param,
	 * protocolType, callback.
	 */
	public int RequestConnection(int /*long*/ address, int port, byte[] param, int protocolType, int /*long*/ callback) {
		return XPCOM.VtblCall(7, getAddress(), address, port, param, protocolType, callback);
	}

	public int GetEnableLogging(int[] aEnableLogging) {
		return XPCOM.VtblCall(8, getAddress(), aEnableLogging);
	}

	public int SetEnableLogging(int aEnableLogging) {
		return XPCOM.VtblCall(9, getAddress(), aEnableLogging);
	}

	public int RequestDNSLookup(int /*long*/ hostname, int /*long*/ callback) {
		return XPCOM.VtblCall(10, getAddress(), hostname, callback);
	}
	
}
