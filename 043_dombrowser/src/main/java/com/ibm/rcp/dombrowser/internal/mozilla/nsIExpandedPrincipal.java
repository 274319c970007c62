/*
 * Wraps the object at an int address and forwards a single call, GetWhiteList, at slot 3 through
 * XPCOM.VtblCall, handing it an int[] the callee can write into.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsIExpandedPrincipal extends nsISupports {

	static final int LAST_METHOD_ID = 3;

	public static final String NS_IEXPANDEDPRINCIPAL_IID_STRING = "f3e177Df-6a5e-489f-80a7-2dd1481471d8"; //$NON-NLS-1$

	public static final nsID NS_IEXPANDEDPRINCIPAL_IID = new nsID(NS_IEXPANDEDPRINCIPAL_IID_STRING);

	public nsIExpandedPrincipal(int address) {
		super(address);
	}

	public int GetWhiteList(int[] aAllowList) {
		return XPCOM.VtblCall(3, getAddress(), aAllowList);
	}
}
