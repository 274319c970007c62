/*
 * Calls a native success callback for a user media request, handing OnSuccess at vtable slot 3 the
 * stream address and returning the native status code.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsIDOMGetUserMediaSuccessCallback extends nsISupports {

	static final int LAST_METHOD_ID = 3;

	public static final String NS_IDOMGETUSERMEDIASUCCESSCALLBACK_IID_STRING = "f2a144fc-3534-4761-8c5d-989ae720f89a"; //$NON-NLS-1$
	public static final nsID NS_IDOMGETUSERMEDIASUCCESSCALLBACK_IID = new nsID(NS_IDOMGETUSERMEDIASUCCESSCALLBACK_IID_STRING);

	public nsIDOMGetUserMediaSuccessCallback(int /*long*/ address) {
		super(address);
	}

	public int OnSuccess(int /*long*/ stream) {
		return XPCOM.VtblCall(3, getAddress(), stream);
	}

}
