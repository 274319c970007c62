/*
 * Java wrapper that forwards four channel-callback notifications to a native XPCOM object through
 * its vtable. Each method passes the wrapped address from getAddress() and its own arguments to
 * XPCOM.VtblCall, and returns the native status code unchanged.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsIIccChannelCallback extends nsISupports {
	/**
	 * Highest vtable slot used here. Subtracting 3 down to 0 gives the four methods slots 3 to 6,
	 * so a wrong value would shift every call.
	 */
	static final int LAST_METHOD_ID = 6;
	public static final String NS_IICCCHANNELCALLBACK_IID_STRING = "6136acab-b50e-494a-a86d-df392a032897";
	public static final nsID NS_IICCCHANNELCALLBACK_IID = new nsID(NS_IICCCHANNELCALLBACK_IID_STRING); //$NON-NLS-1$


public nsIIccChannelCallback(int address) {
	super(address);
}

public int NotifyOpenChannelSuccess(int aChannelId) {
	return XPCOM.VtblCall(LAST_METHOD_ID - 3, getAddress(), aChannelId);
}

public int NotifyCloseChannelSuccess() {
	return XPCOM.VtblCall(LAST_METHOD_ID - 2, getAddress());
}

/**
 * All three values are passed through unchanged as ints, in this order.
 */
public int NotifyExchangeAPDUResponse(int aSw1, int aSw2, int aSimResponse) {
	return XPCOM.VtblCall(LAST_METHOD_ID - 1, getAddress(), aSw1, aSw2, aSimResponse);
}

public int NotifyError(int aError) {
	return XPCOM.VtblCall(LAST_METHOD_ID - 0, getAddress(), aError);
}

}
