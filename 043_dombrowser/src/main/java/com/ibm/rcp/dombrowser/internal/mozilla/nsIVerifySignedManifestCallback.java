/*
 * Holds a native object address and forwards VerifySignedManifestFinished to XPCOM.VtblCall at
 * slot 3 with two plain int arguments.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsIVerifySignedManifestCallback extends nsISupports {

	static final int LAST_METHOD_ID = 3;

	public static final String NS_IVERIFYSIGNEDMANIFESTCALLBACK_IID_STRING =
			"3d6a9c87-5c5f-46fc-9410-96da6092f0f2"; //$NON-NLS-1$
	public static final nsID NS_IVERIFYSIGNEDMANIFESTCALLBACK_IID = new nsID(NS_IVERIFYSIGNEDMANIFESTCALLBACK_IID_STRING);

	public nsIVerifySignedManifestCallback(final int pe) {
		super(pe);
	}

	/**
	 * aRv and aContent pass through in order, and the int from VtblCall is returned unchanged.
	 */
	public int VerifySignedManifestFinished(final int aRv, final int aContent) {
		return XPCOM.VtblCall(LAST_METHOD_ID, this.getAddress(), aRv, aContent);
	}

}
