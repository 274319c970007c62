/*
 * Wraps a native pointer with two methods at slots 3 and 4. Both take the same URI and callbacks
 * addresses and differ only in slot index, and each returns the native status code.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsISpeculativeConnect extends nsISupports {

	static final int LAST_METHOD_ID = 4;

	public static final String NS_ISPECULATIVECONNECT_IID_STRING = "d74a17ac-5b8a-4824-a309-b1f04a3c4aed"; //$NON-NLS-1$
	public static final nsID NS_ISPECULATIVECONNECT_IID = new nsID(NS_ISPECULATIVECONNECT_IID_STRING);

	public nsISpeculativeConnect (int /*long*/ address) {
		super(address);
	}

	public int SpeculativeConnect(int /*long*/ aURI, int /*long*/ aCallbacks) {
		return XPCOM.VtblCall(3, getAddress(), aURI, aCallbacks);
	}

	public int SpeculativeAnonymousConnect(int /*long*/ aURI, int /*long*/ aCallbacks) {
		return XPCOM.VtblCall(4, getAddress(), aURI, aCallbacks);
	}
}
