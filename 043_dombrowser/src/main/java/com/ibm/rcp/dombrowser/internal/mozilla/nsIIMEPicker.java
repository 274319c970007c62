/*
 * Wraps a native object with one argument-less method, Show, which calls slot 3 through
 * XPCOM.VtblCall.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsIIMEPicker extends nsISupports {

	static final int LAST_METHOD_ID = 3;

	public static final String NS_IIMEPICKER_IID_STRING = "9e631b1d-7a07-4925-a47e-697c6edaf408";
	public static final nsID NS_IIMEPICKER_IID = new nsID(NS_IIMEPICKER_IID_STRING);

	public nsIIMEPicker(int address) {
		super(address);
	}

	public int Show() {
		return XPCOM.VtblCall(3 /*LAST_METHOD_ID*/, getAddress());
	}

}
