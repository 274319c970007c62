/*
 * Wraps a native autocomplete search object and forwards its two operations, slots one and two
 * past nsISupports, through XPCOM.VtblCall, returning the status unchanged.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsIAutoCompleteSearch extends nsISupports {

static final int LAST_METHOD_ID = nsISupports.LAST_METHOD_ID + 2;

	public static final String NS_IAUTOCOMPLETESEARCH_IID_STRING = "DE8DB85F-C1DE-4d87-94BA-7844890F91FE"; //$NON-NLS-1$
	public static final nsID NS_IAUTOCOMPLETESEARCH_IID= new nsID(NS_IAUTOCOMPLETESEARCH_IID_STRING);


public nsIAutoCompleteSearch(int address) {
	super(address);
}

/* void startSearch (in AString searchString, in AString searchParam, in nsIAutoCompleteResult previousResult, in nsIAutoCompleteObserver listener); */
public int StartSearch(int searchString, int searchParam, int previousResult, int listener) {
	// All four arguments are native addresses: two strings, a prior result object and the observer
	// that the search reports to.
	return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 1, getAddress(), searchString, searchParam, previousResult, listener);
}

/* void stopSearch (); */
public int StopSearch() {
	return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 2, getAddress());
}

}
