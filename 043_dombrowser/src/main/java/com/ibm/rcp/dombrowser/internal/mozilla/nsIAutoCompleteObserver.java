package com.ibm.rcp.dombrowser.internal.mozilla;

/**
 * Wraps a native nsIAutoCompleteObserver, with two slots after nsISupports.
 */
public class nsIAutoCompleteObserver extends nsISupports {

static final int LAST_METHOD_ID = nsISupports.LAST_METHOD_ID + 2;

	public static final String NS_IAUTOCOMPLETEOBSERVER_IID_STRING = "8bd1dbbc-dcce-4007-9afa-b551eb687b61"; //$NON-NLS-1$
	public static final nsID NS_IAUTOCOMPLETEOBSERVER_IID= new nsID(NS_IAUTOCOMPLETEOBSERVER_IID_STRING);

public nsIAutoCompleteObserver(int address) {
	super(address);
}

/* [noscript] void onSearchResult (in nsIAutoCompleteSearch search, in nsIAutoCompleteResult result); */
public int OnSearchResult(int search, int result) {
	// search and result are native object addresses, passed straight through in that order.
	return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 1, getAddress(), search, result);
}

/* [noscript] void onUpdateSearchResult (in nsIAutoCompleteSearch search, in nsIAutoCompleteResult result); */
public int OnUpdateSearchResult(int search, int result) {
	return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 2, getAddress(), search, result);
}
}
