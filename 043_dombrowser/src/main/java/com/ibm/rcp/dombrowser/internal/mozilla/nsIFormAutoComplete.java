/*
 * Wraps a native object address and exposes two autocomplete calls on consecutive slots after
 * nsISupports. One starts a search with six int handles, and the other takes no arguments. Both
 * return the native status unchanged.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsIFormAutoComplete extends nsISupports {

	static final int LAST_METHOD_ID = nsISupports.LAST_METHOD_ID + 2;

	public static final String NS_IFORMAUTOCOMPLETE_IID_STRING = "bfd9b82b-0ab3-4b6b-9e54-aa961ff4b732"; //$NON-NLS-1$

	public static final nsID NS_IFORMAUTOCOMPLETE_IID = new nsID(
			NS_IFORMAUTOCOMPLETE_IID_STRING);

	public nsIFormAutoComplete(final int address) {
		super(address);
	}

	public int AutoCompleteSearchAsync(final int aInputName, final int aSearchString,
			final int aElement, final int aPopupFrame, final int aListener, final int aResult) {
		return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 1, getAddress(), aInputName,
				aSearchString, aElement, aPopupFrame, aListener, aResult);
	}

	/**
	 * Passes only the wrapped address; no search handle is given.
	 */
	public int StopAutoCompleteSearch() {
		return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 2, getAddress());
	}

}
