/*
 * Adds two initializers to nsIStreamListener at slots 6 and 7. InitAsync takes the same arguments
 * as Init plus an event target placed before observerContext, and both pass every value through as
 * an int.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsIStreamListenerTee extends nsIStreamListener {

	public static final String NS_ISTREAMLISTENERTEE_IID_STRING = "62b27fc1-6e8c-4225-8ad0-b9d44252973a"; //$NON-NLS-1$
	public static final nsID NS_ISTREAMLISTENERTEE_IID = new nsID(NS_ISTREAMLISTENERTEE_IID_STRING);
	static final int LAST_METHOD_ID = 7;	

	public nsIStreamListenerTee(int /*long*/ address) {
		super(address);
	}

	public int Init(int aInput, int aListener, int observerContext) {
		return XPCOM.VtblCall(6, getAddress(), aInput, aListener, observerContext);
	}

	public int InitAsync(int aInput, int aListener, int aEventTarget, int observerContext) {
		return XPCOM.VtblCall(7, getAddress(), aInput, aListener, aEventTarget, observerContext);
	}
}
