/*
 * Wraps a native object address and exposes one method, which forwards a result handle to
 * XPCOM.VtblCall at slot nsISupports.LAST_METHOD_ID + 1 and returns the native int status.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsIFormAutoCompleteObserver extends nsISupports {

	static final int LAST_METHOD_ID = nsISupports.LAST_METHOD_ID + 1;

	public static final String NS_IFORMAUTOCOMPLETEOBSERVER_IID_STRING = "604419ab-55a0-4831-9eca-1b9e67cc4751"; //$NON-NLS-1$

	public static final nsID NS_IFORMAUTOCOMPLETEOBSERVER_IID = new nsID(
			NS_IFORMAUTOCOMPLETEOBSERVER_IID_STRING);

	public nsIFormAutoCompleteObserver(final int address) {
		super(address);
	}

	public int OnSearchCompletion(final int result) {
		return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 1, getAddress(), result);
	}

}
