/*
 * Wraps a native UDP socket object by address and exposes four calls at slots 3 to 6, each
 * returning the int status of XPCOM.VtblCall.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsIUDPSocketInternal extends nsISupports{
	
	static final int LAST_METHOD_ID = 6;

	public static final String NS_IUDPSOCKETINTERNAL_IID_STRING = "44cd9ad5-d574-4169-baf9-e1af0648a143";
	public static final nsID NS_IUDPSOCKETINTERNAL_IID= new nsID(NS_IUDPSOCKETINTERNAL_IID_STRING);
	
	public nsIUDPSocketInternal(int address){
		super(address);
	}

	public int CallListenerOpened() {
		return XPCOM.VtblCall(3, getAddress());
	}

	public int CallListenerClosed() {
		return XPCOM.VtblCall(4, getAddress());
	}

	/**
	 * aPort is a short, so a port above 32767 must be passed as its negative signed form, for
	 * example -25536 for 40000.
	 */
	public int CallListenerReceivedData(int aAddress, short aPort, int aData, int aByteLength) {
		return XPCOM.VtblCall(5, getAddress(), aAddress, aPort, aData, aByteLength);
	}

	public int CallListenerError(int aMessage, int aFilename, int aLineNumber) {
		return XPCOM.VtblCall(6, getAddress(), aMessage, aFilename, aLineNumber);
	}
}
