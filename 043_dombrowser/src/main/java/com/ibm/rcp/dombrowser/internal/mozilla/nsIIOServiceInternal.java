/*
 * Wraps a native object with two methods on slots 3 and 4: SetConnectivity passes one int, and
 * NotifyWakeup passes no arguments.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsIIOServiceInternal extends nsISupports {

	static final int LAST_METHOD_ID = 4;

	public static final String NS_IIOSERVICEINTERNAL_IID_STRING = "6633c0bf-d97a-428f-8ece-cb6a655fb95a";
	public static final nsID NS_IIOSERVICEINTERNAL_IID = new nsID(NS_IIOSERVICEINTERNAL_IID_STRING);

	public nsIIOServiceInternal(int address) {
		super(address);
	}

	/**
	 * connectivity is passed through as a plain int, so the caller chooses the native value.
	 */
	public int SetConnectivity(int connectivity) {
		return XPCOM.VtblCall(3 /* LAST_METHOD_ID - 1 */, getAddress(), connectivity);
	}

	public int NotifyWakeup() {
		return XPCOM.VtblCall(4 /* LAST_METHOD_ID */, getAddress());
	}
}
