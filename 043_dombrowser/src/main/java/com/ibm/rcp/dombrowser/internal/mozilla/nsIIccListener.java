/*
 * Wraps a native listener so Java code can fire its four notifications. Each call goes through
 * XPCOM.VtblCall at the wrapped address and hands back the native result.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

/**
 * Java binding of XPCOM nsIIccListener
 */
public class nsIIccListener extends nsISupports {
	/**
	 * NotifyStkCommand sits at 6 - 3 = 3 and NotifyIccInfoChanged at 6 - 0 = 6; changing this
	 * value shifts every call.
	 */
	static final int LAST_METHOD_ID = 6;
	public static final String NS_IICCLISTENER_IID_STRING = "71b33012-eca2-11e4-a40d-9ff040a6fe2a";
	public static final nsID NS_IICCLISTENER_IID = new nsID(NS_IICCLISTENER_IID_STRING);


public nsIIccListener(int address) {
	super(address);
}

public int NotifyStkCommand(int aStkProactiveCmd) {
	return XPCOM.VtblCall(LAST_METHOD_ID - 3, getAddress(), aStkProactiveCmd);
}

public int NotifyStkSessionEnd() {
	return XPCOM.VtblCall(LAST_METHOD_ID - 2, getAddress());
}

public int NotifyCardStateChanged() {
	return XPCOM.VtblCall(LAST_METHOD_ID - 1, getAddress());
}

public int NotifyIccInfoChanged() {
	return XPCOM.VtblCall(LAST_METHOD_ID - 0, getAddress());
}

}
