/*
 * Lets Java invoke the single finish notification on a native callback object, passing a status
 * and a key-pair address through XPCOM.VtblCall.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

/**
 * Java binding of XPCOM nsIIdentityKeyGenCallback
 */
public class nsIIdentityKeyGenCallback extends nsISupports {
	/**
	 * The one method uses slot 3 - 0 = 3.
	 */
	static final int LAST_METHOD_ID = 3;
	public static final String NS_IIDENTITYKEYGENCALLBACK_IID_STRING = "90f24ca2-2b05-4ca9-8aec-89d38e2f905a";
	public static final nsID NS_IIDENTITYKEYGENCALLBACK_IID = new nsID(NS_IIDENTITYKEYGENCALLBACK_IID_STRING);


public nsIIdentityKeyGenCallback(int address) {
	super(address);
}

public int GenerateKeyPairFinished(int aRv, int aKeyPair) {
	return XPCOM.VtblCall(LAST_METHOD_ID - 0, getAddress(), aRv, aKeyPair);
}

}
