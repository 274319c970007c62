/*
 * Wraps a native object address and exposes one method, which forwards two int handles to
 * XPCOM.VtblCall at the first slot after nsISupports.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsIFormAutofillContentService extends nsISupports {

	static final int LAST_METHOD_ID = nsISupports.LAST_METHOD_ID + 1;

	public static final String NS_IFORMAUTOFILLCONTENTSERVICE_IID_STRING = "1db29340-99df-4845-9102-0c5d281b2fe8"; //$NON-NLS-1$

	public static final nsID NS_IFORMAUTOFILLCONTENTSERVICE_IID = new nsID(
			NS_IFORMAUTOFILLCONTENTSERVICE_IID_STRING);

	public nsIFormAutofillContentService(final int address) {
		super(address);
	}

	/**
	 * The argument order must match the native signature: the form filler comes first, then the
	 * content window.
	 */
	public int RequestAutocomplete(int formFiller, int contentWindow) {
		return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 1, getAddress(), formFiller,
				contentWindow);
	}
}
