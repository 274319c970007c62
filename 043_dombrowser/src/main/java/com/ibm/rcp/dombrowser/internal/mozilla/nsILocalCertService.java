/*
 * Wraps a native object held by address with three calls. GetOrCreateCert and RemoveCert pass a
 * nickname and a callback object, both as ints, to slots 3 and 4. GetLoginPromptRequired fills a
 * one-element out-array through slot 5, the value of LAST_METHOD_ID.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsILocalCertService extends nsISupports {

	static final int LAST_METHOD_ID = 5;
	public static final nsID NS_ILOCALCERTSERVICE_IID = new nsID(
			"9702fdd4-4c2c-439c-ba2e-19cda018eb99");
	public static final String NS_ILOCALCERTSERVICE_IID_STRING = "9702fdd4-4c2c-439c-ba2e-19cda018eb99"; //$NON-NLS-1$

	public nsILocalCertService(int address) {
		super(address);
	}

	public int GetOrCreateCert(int nickname, int aCallback) {
		return XPCOM.VtblCall(3, getAddress(), nickname, aCallback);
	}

	public int RemoveCert(int nickname, int aCallback) {
		return XPCOM.VtblCall(4, getAddress(), nickname, aCallback);
	}

	public int GetLoginPromptRequired(int[] aLoginPromptRequired) {
		return XPCOM.VtblCall(5, getAddress(), aLoginPromptRequired);
	}
}
