/*
 * Wraps a native crypto object whose only call, Init on slot 3, hands a context handle to
 * XPCOM.VtblCall.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsIDOMCrypto extends nsISupports { 

	static final int LAST_METHOD_ID = 3;

	public static final String NS_IDOMCRYPTO_IID_STRING = "48d7f7fd-bb85-4c04-9b8b-5cd9131acdef"; //$NON-NLS-1$
	public static final nsID NS_IDOMCRYPTO_IID = new nsID(NS_IDOMCRYPTO_IID_STRING);
	
	public nsIDOMCrypto(int /*long*/ address) {
		super(address);
	}
		
	/**
	 * Returns nothing, so the native status is not passed on to the caller.
	 */
	public void Init(int /*long*/ aContext) {
		XPCOM.VtblCall(3, getAddress(), aContext);
		return;
	}
}
