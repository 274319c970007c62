/*
 * Wraps a native search descriptor whose two read-only attributes come back through one-element
 * arrays from slots one and two past nsISupports.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsIAutoCompleteSearchDescriptor extends nsISupports {
	
	static final int LAST_METHOD_ID = nsISupports.LAST_METHOD_ID + 2;
	
	public static final String NS_IAUTOCOMPLETESEARCHDESCRIPTOR_IID_STRING = "4c3e7462-fbfb-4310-8f4b-239238392b75"; //$NON-NLS-1$
	public static final nsID NS_IAUTOCOMPLETESEARCHDESCRIPTOR_IID = new nsID(NS_IAUTOCOMPLETESEARCHDESCRIPTOR_IID_STRING);
	
	/**
	 * These are the values that GetSearchType writes into element 0 of its short array.
	 */
	public static final short SEARCH_TYPE_DELAYED = 0 ;
	public static final short SEARCH_TYPE_IMMEDIATE = 1 ;


public nsIAutoCompleteSearchDescriptor(int address) {
	super(address);
}

/* readonly attribute unsigned short searchType; */
public int GetSearchType(short[] aSearchType) {
	// The native value is unsigned but lands in a signed Java short; the defined values 0 and 1
	// read the same either way.
	return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 1, getAddress(), aSearchType);
}

/* readonly attribute boolean clearingAutoFillSearchesAgain; */
public int GetClearingAutoFillSearchesAgain(int[] aClearingAutoFillSearchesAgain) {
	return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 2, getAddress(), aClearingAutoFillSearchesAgain);
}
}
