/*
 * Wraps a native listener with one method that forwards a transport and two socket values to slot
 * 3 through XPCOM.VtblCall.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsIHttpUpgradeListener extends nsISupports {

	static final int LAST_METHOD_ID = 3;

	public static final String NS_IHTTPUPGRADELISTENER_IID_STRING = "5b515449-ab64-4dba-b3cd-da8fc2f83064";
	public static final nsID NS_IHTTPUPGRADELISTENER_IID = new nsID(NS_IHTTPUPGRADELISTENER_IID_STRING);

	public nsIHttpUpgradeListener(int address) {
		super(address);
	}

	public int OnTransportAvailable(int aTransport, int aSocketIn, int aSocketOut) {
		// All three arguments are plain ints passed on unchanged, so callers must supply native
		// values, not Java objects.
		return XPCOM.VtblCall(LAST_METHOD_ID, getAddress(), aTransport, aSocketIn, aSocketOut);
	}

}
