/*
 * Forwards two native notifications on slots 3 and 4: NotifySuccess takes no arguments and
 * NotifyError takes one int.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsITelephonyCallback extends nsISupports {

	static final int LAST_METHOD_ID = 4;

	public static final String NS_ITELEPHONYCALLBACK_IID_STRING = "cffc3f9d-2c88-4a14-8ebc-f216caf0cc1d";
	public static final nsID NS_ITELEPHONYCALLBACK_IID = new nsID(NS_ITELEPHONYCALLBACK_IID_STRING);

	public nsITelephonyCallback(int address) {
		super(address);
	}

	public int NotifySuccess() {
		return XPCOM.VtblCall(3, getAddress());
	}

	/**
	 * aError goes to the native side unchanged as a plain int.
	 */
	public int NotifyError(int aError) {
		return XPCOM.VtblCall(4, getAddress(), aError);
	}
}
