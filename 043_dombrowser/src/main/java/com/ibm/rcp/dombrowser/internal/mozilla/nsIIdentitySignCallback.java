/*
 * Invokes the single completion notification of a native signing callback, forwarding a status and
 * a signature value to vtable slot 3.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

/**
 * Java binding of XPCOM nsIIdentitySignCallback
 */
public class nsIIdentitySignCallback extends nsISupports {
	static final int LAST_METHOD_ID = 3;
	public static final String NS_IIDENTITYSIGNCALLBACK_IID_STRING = "2d3e5036-374b-4b47-a430-1196b67b890f";
	public static final nsID NS_IIDENTITYSIGNCALLBACK_IID = new nsID(NS_IIDENTITYSIGNCALLBACK_IID_STRING);


public nsIIdentitySignCallback(int address) {
	super(address);
}

/**
 * The returned int is the status of this call itself, separate from the aRv value passed in.
 */
public int SignFinished(int aRv, int aSignature) {
	return XPCOM.VtblCall(LAST_METHOD_ID - 0, getAddress(), aRv, aSignature);
}

}
