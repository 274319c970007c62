/*
 * Lets Java call a native payment UI callback by pointer; Onresult passes both arguments unchanged
 * through vtable slot 3, just after the three nsISupports slots.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsIPaymentUIGlueCallback extends nsISupports {
	static final int LAST_METHOD_ID = 3;
	public static final String NS_IPAYMENTUIGLUECALLBACK_IID_STRING = "b9afa678-71a5-4975-bcdb-0c4098730eff";
	public static final nsID NS_IPAYMENTUIGLUECALLBACK_IID = new nsID(
			NS_IPAYMENTUIGLUECALLBACK_IID_STRING);

	public nsIPaymentUIGlueCallback(int /*long*/ address) {
		super(address);
	}

	public int Onresult(int /*long*/ status, int /*long*/ data) {
		return XPCOM.VtblCall(3, getAddress(), status, data);
	}
}
