/*
 * Wraps a native XPCOM base64 encoder. Both methods take an input address, its length and an
 * output address, and differ only in the output string kind: a narrow C string for slot 3 and a
 * wide string for slot 4.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

/**
 * This interface provides base64 encoding methods
 */
public class nsIScriptableBase64Encoder extends nsISupports {

	static final int LAST_METHOD_ID = 4;

	public static final String NS_ISCRIPTABLEBASE64ENCODER_IID_STRING = "9479c864-d1f9-45ab-b7b9-28b907bd2ba9"; //$NON-NLS-1$

	public static final nsID NS_ISCRIPTABLEBASE64ENCODER_IID = new nsID(NS_ISCRIPTABLEBASE64ENCODER_IID_STRING);

	public nsIScriptableBase64Encoder(int address) {
		super(address);
	}

	public int EncodeToCString(int aInput, int aInputLen, int aOutput) {
		return XPCOM.VtblCall(3, getAddress(), aInput, aInputLen, aOutput);
	}

	public int EncodeToString(int aInput, int aInputLen, int aOutput) {
		return XPCOM.VtblCall(4, getAddress(), aInput, aInputLen, aOutput);
	}
}
