/*
 * Wraps a native object address and exposes two form-submission calls on slots +1 and +2 after
 * nsISupports, each returning the native int status.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsIFormSubmitObserver extends nsISupports {

	static final int LAST_METHOD_ID = nsISupports.LAST_METHOD_ID + 2;

	public static final String NS_IFORMSUBMITOBSERVER_IID_STRING = "534ab795-6a99-4195-bfab-cfdd7836657d"; //$NON-NLS-1$

	public static final nsID NS_IFORMSUBMITOBSERVER_IID = new nsID(
			NS_IFORMSUBMITOBSERVER_IID_STRING);

	public nsIFormSubmitObserver(final int address) {
		super(address);
	}

	/**
	 * aCancelSubmit is an output array that the caller reads after the call to decide whether to
	 * cancel. The three int handles come before it, in this order.
	 */
	public int Notify(final int aFormElement, final int aWindow, final int aActionURL,
			final int[] aCancelSubmit) {
		return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 1, getAddress(), aFormElement, aWindow,
				aActionURL, aCancelSubmit);
	}

	public int NotifyInvalidSubmit(final int aFormElement, final int aInvalidElements) {
		return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 2, getAddress(), aFormElement,
				aInvalidElements);
	}
}
