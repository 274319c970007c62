/*
 * Wraps the object at an int address and forwards two calls at slots 3 and 4 through
 * XPCOM.VtblCall, returning each int result unchanged.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsIExternalSharingAppService extends nsISupports {

	static final int LAST_METHOD_ID = 4;

	public static final String NS_IEXTERNALSHARINGAPPSERVICE_IID_STRING = "cf7d04e5-3892-482e-81bb-073dc1c83f76"; //$NON-NLS-1$

	public static final nsID NS_IEXTERNALSHARINGAPPSERVICE_IID = new nsID(NS_IEXTERNALSHARINGAPPSERVICE_IID_STRING);

	public nsIExternalSharingAppService(int address) {
		super(address);
	}

	public int ShareWithDefault(int aUri, int aContentType, int aWindowContext) {
		return XPCOM.VtblCall(3, getAddress(), aUri, aContentType, aWindowContext);
	}

	/**
	 * aCount and aHandlersArray are both arrays, so the callee can write a count and a list in one
	 * call.
	 */
	public int GetSharingApps(int aUri, int[] aCount, int[] aHandlersArray) {
		return XPCOM.VtblCall(4, getAddress(), aUri, aCount, aHandlersArray);
	}
}
