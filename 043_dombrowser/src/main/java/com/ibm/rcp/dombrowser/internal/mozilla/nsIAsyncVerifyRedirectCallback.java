/*
 * Forwards one call, OnRedirectVerifyCallback, to the first vtable slot after nsISupports, passing
 * the int result argument and returning the native call's int.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsIAsyncVerifyRedirectCallback extends nsISupports {

	/**
	 * Only one slot is added here.
	 */
	static final int LAST_METHOD_ID = nsISupports.LAST_METHOD_ID + 1;
	
	public static final String NS_IASYNCVERIFYREDIRECTCALLBACK_IID_STRING =
		"8d171460-a716-41f1-92be-8c659db39b45"; //$NON-NLS-1$

	public static final nsID NS_IASYNCVERIFYREDIRECTCALLBACK_IID = 
		new nsID(NS_IASYNCVERIFYREDIRECTCALLBACK_IID_STRING);

	public nsIAsyncVerifyRedirectCallback(int /*long*/ address) {
		super(address);
	}

	public int OnRedirectVerifyCallback(int result) {
		return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 1, getAddress(), result);
	}

}
