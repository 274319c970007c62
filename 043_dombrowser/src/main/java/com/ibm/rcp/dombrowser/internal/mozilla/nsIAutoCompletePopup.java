package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsIAutoCompletePopup extends nsISupports {
	
	/**
	 * Nine slots after nsISupports, the last being SelectBy at + 9.
	 */
	static final int LAST_METHOD_ID = nsISupports.LAST_METHOD_ID + 9;
	
	public static final String NS_IAUTOCOMPLETEPOPUP_IID_STRING = "bd3c2662-a988-41ab-8c94-c15ed0e6ac7d"; //$NON-NLS-1$
	public static final nsID NS_IAUTOCOMPLETEPOPUP_IID = new nsID(NS_IAUTOCOMPLETEPOPUP_IID_STRING);

	/**
	 * Reason codes for Invalidate. They start at 0, unlike the status codes in the other
	 * autocomplete classes, which start at 1.
	 */
	public static final short INVALIDATE_REASON_NEW_RESULT = 0 ;
	public static final short INVALIDATE_REASON_DELETE = 1 ;

public nsIAutoCompletePopup(int address) {
	super(address);
}

/* [noscript] readonly attribute nsIAutoCompleteInput input; */
public int GetInput(int[] aInput) {
	return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 1, getAddress(), aInput);
}

/* readonly attribute AString overrideValue; */
public int GetOverrideValue(int aOverrideValue) {
	return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 2, getAddress(), aOverrideValue);
}

/* [noscript] attribute long selectedIndex; */
public int GetSelectedIndex(int[] aSelectedIndex) {
	return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 3, getAddress(), aSelectedIndex);
}

/**
 * This setter shares the selectedIndex attribute with the getter in the slot just before it.
 */
public int SetSelectedIndex(int aSelectedIndex) {
	return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 4, getAddress(), aSelectedIndex);
}

/* [noscript] readonly attribute boolean popupOpen; */
public int GetPopupOpen(int[] aPopupOpen) {
	return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 5, getAddress(), aPopupOpen);
}

/* [noscript] void openAutocompletePopup (in nsIAutoCompleteInput input, in nsIDOMElement element); */
public int OpenAutocompletePopup(int input, int element) {
	return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 6, getAddress(), input, element);
}

/* [noscript] void closePopup (); */
public int ClosePopup() {
	return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 7, getAddress());
}

/* [noscript] void invalidate (in unsigned short reason); */
public int Invalidate(short reason) {
	// reason travels as a short and should be one of the INVALIDATE_REASON constants.
	return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 8, getAddress(), reason);
}

/* [noscript] void selectBy (in boolean reverse, in boolean page); */
public int SelectBy(int reverse, int page) {
	// Both flags cross as int booleans, reverse first and page second.
	return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 9, getAddress(), reverse, page);
}


}
