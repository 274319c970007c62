/*
 * Wraps a native XPCOM object with a single method, OnSuccess, which sends one int to vtable slot
 * 3 through XPCOM.VtblCall and returns the int result unchanged.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsIGetUserMediaDevicesSuccessCallback extends nsISupports {
	
	static final int LAST_METHOD_ID = 3;

	public static final String NS_IGETUSERMEDIADEVICESSUCCESSCALLBACK_IID_STRING = "24544878-d35e-4962-8c5f-fb84e97bdfee";

	public static final nsID NS_IGETUSERMEDIADEVICESSUCCESSCALLBACK_IID = new nsID(NS_IGETUSERMEDIADEVICESSUCCESSCALLBACK_IID_STRING);

	public nsIGetUserMediaDevicesSuccessCallback(int address) {
		super(address);
	}

	public int OnSuccess(int param0) {
		return XPCOM.VtblCall(3, getAddress(), param0);
	}
}
