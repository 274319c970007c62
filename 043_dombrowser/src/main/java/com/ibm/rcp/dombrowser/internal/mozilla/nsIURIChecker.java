/*
 * Wraps a native URI checker by address. Because it extends nsIRequest, its own three calls sit at
 * slots 13 to 15, above those of the base class, and each returns the int status of
 * XPCOM.VtblCall.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsIURIChecker extends nsIRequest {

	static final int LAST_METHOD_ID = 15;
	public static final String NS_IURICHECKER_IID_STRING = "4660c1a1-be2d-4c78-9baf-c22984176c28"; //$NON-NLS-1$
	public static final nsID NS_IURICHECKER_IID = new nsID(NS_IURICHECKER_IID_STRING);
	
	public nsIURIChecker(int address) {
		super(address);
	}

	public int Init(int aUri) {
		return XPCOM.VtblCall(13, getAddress(), aUri);
	}

	public int GetBaseChannel(int[] aBaseChannel) {
		return XPCOM.VtblCall(14, getAddress(), aBaseChannel);
	}

	public int AsyncCheck(int aListener, int aContext) {
		return XPCOM.VtblCall(15, getAddress(), aListener, aContext);
	}

}
