/*
 * Holds a native object address and forwards VerifySignedDirectoryFinished to XPCOM.VtblCall at
 * slot 3 with two plain int arguments.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsIVerifySignedDirectoryCallback extends nsISupports {

	static final int LAST_METHOD_ID = 3;

	public static final String NS_IVERIFYSIGNEDDIRECTORYCALLBACK_IID_STRING =
			"d5f97827-622a-488f-be08-d850432ac8ec"; //$NON-NLS-1$
	public static final nsID NS_IVERIFYSIGNEDDIRECTORYCALLBACK_IID = new nsID(NS_IVERIFYSIGNEDDIRECTORYCALLBACK_IID_STRING);

	public nsIVerifySignedDirectoryCallback(final int pe) {
		super(pe);
	}

	/**
	 * aRv and aCert pass straight through, and VtblCall's int is returned with no checks.
	 */
	public int VerifySignedDirectoryFinished(final int aRv, final int aCert) {
		return XPCOM.VtblCall(LAST_METHOD_ID, this.getAddress(), aRv, aCert);
	}

}
