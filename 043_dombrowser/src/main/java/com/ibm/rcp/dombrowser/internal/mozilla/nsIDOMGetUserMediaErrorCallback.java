/*
 * Calls a native error callback for a user media request, handing OnError at vtable slot 3 the
 * error address and returning the native status code.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsIDOMGetUserMediaErrorCallback extends nsISupports {

	static final int LAST_METHOD_ID = 3;

	public static final String NS_IDOMGETUSERMEDIAERRORCALLBACK_IID_STRING = "39e96c61-2636-4f0e-918e-9bb64276492a"; //$NON-NLS-1$
	public static final nsID NS_IDOMGETUSERMEDIAERRORCALLBACK_IID = new nsID(NS_IDOMGETUSERMEDIAERRORCALLBACK_IID_STRING);


	public nsIDOMGetUserMediaErrorCallback(int /*long*/ address) {
		super(address);
	}

	public int OnError(int /*long*/ error) {
		return XPCOM.VtblCall(3, getAddress(), error);
	}

}
