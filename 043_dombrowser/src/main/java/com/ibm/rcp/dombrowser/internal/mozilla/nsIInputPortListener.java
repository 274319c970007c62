/*
 * Wraps a native listener held by its address, so that the single connection-change notification
 * can be sent through vtable slot 3; the native status code is returned.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsIInputPortListener extends nsISupports {
	public static final String NS_IINPUTPORTLISTENER_IID_STRING = "32a62e7c-f698-4846-81f7-617c87854d32";
	public static final nsID NS_IINPUTPORTLISTENER_IID = new nsID(NS_IINPUTPORTLISTENER_IID_STRING);

	public nsIInputPortListener(int address) {
		super(address);
	}
	
	public int NotifyConnectionChanged(int data, int status) {
		return XPCOM.VtblCall(3, getAddress(), data, status);
	}
	
	static final int LAST_METHOD_ID = 3;
}
