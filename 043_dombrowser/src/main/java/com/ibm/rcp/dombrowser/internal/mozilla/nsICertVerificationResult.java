/*
 * Wraps a native certificate verification result at an int address; its single call forwards three
 * caller-supplied int arrays, for usages, count and usage list, to slot 3 of XPCOM.VtblCall.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsICertVerificationResult extends nsISupports {

	public static final String NS_ICERTVERIFICATIONRESULT_IID_STRING = "2fd0a785-9f2d-4327-8871-8c3e0783891d"; //$NON-NLS-1$

	public static final nsID NS_ICERTVERIFICATIONRESULT_IID = new nsID(NS_ICERTVERIFICATIONRESULT_IID_STRING);

	static final int LAST_METHOD_ID = 3;

	public nsICertVerificationResult(int address) {
		super(address);
	}

	public int GetUsagesArrayResult(int[] usages, int[] count, int[] usageList) {
		return XPCOM.VtblCall(3, getAddress(), usages, count, usageList);
	}
}
