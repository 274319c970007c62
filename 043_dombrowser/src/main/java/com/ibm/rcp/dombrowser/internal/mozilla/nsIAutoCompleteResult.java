package com.ibm.rcp.dombrowser.internal.mozilla;

/**
 * Wraps a native nsIAutoCompleteResult. nsIAutoCompleteSimpleResult continues its slot numbering
 * from this class's LAST_METHOD_ID.
 */
public class nsIAutoCompleteResult extends nsISupports {

/**
 * Thirteen slots. Changing this number shifts every slot of nsIAutoCompleteSimpleResult.
 */
static final int LAST_METHOD_ID = nsISupports.LAST_METHOD_ID + 13;

	public static final String NS_IAUTOCOMPLETERESULT_IID_STRING = "9203c031-c4e7-4537-a4ec-81443d623d5a"; //$NON-NLS-1$
	public static final nsID NS_IAUTOCOMPLETERESULT_IID= new nsID(NS_IAUTOCOMPLETERESULT_IID_STRING);
	 
	/**
	 * Values read back through GetSearchResult. They mirror native constants and must keep these
	 * numbers.
	 */
	public static final short RESULT_IGNORED = 1;
	public static final short RESULT_FAILURE = 2;
	public static final short RESULT_NOMATCH = 3;
	public static final short RESULT_SUCCESS = 4;
	public static final short RESULT_NOMATCH_ONGOING = 5;
	public static final short RESULT_SUCCESS_ONGOING = 6;


public nsIAutoCompleteResult(int address) {
	super(address);
}

/* readonly attribute AString searchString; */
public int GetSearchString(int aSearchString) {
	return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 1, getAddress(), aSearchString);
}

/* readonly attribute unsigned short searchResult; */
public int GetSearchResult(short[] aSearchResult) {
	// The status arrives as a short in aSearchResult[0] and is compared with the RESULT constants.
	return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 2, getAddress(), aSearchResult);
}

/* readonly attribute long defaultIndex; */
public int GetDefaultIndex(int[] aDefaultIndex) {
	// defaultIndex is a signed native long, so it can be negative.
	return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 3, getAddress(), aDefaultIndex);
}

/* readonly attribute AString errorDescription; */
public int GetErrorDescription(int aErrorDescription) {
	return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 4, getAddress(), aErrorDescription);
}

/* readonly attribute unsigned long matchCount; */
public int GetMatchCount(int[] aMatchCount) {
	return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 5, getAddress(), aMatchCount);
}

/* readonly attribute AString typeAheadResult; */
public int GetTypeAheadResult(int[] aTypeAheadResult) {
	return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 6, getAddress(), aTypeAheadResult);
}

/* AString getValueAt (in long index); */
public int GetValueAt(int index, int _retval) {
	// The per-row getters take a row index and the address of a native string that receives the
	// value.
	return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 7, getAddress(), index, _retval);
}

/* AString getLabelAt (in long index); */
public int GetLabelAt(int index, int _retval) {
	return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 8, getAddress(), index, _retval);
}

/* AString getCommentAt (in long index); */
public int GetCommentAt(int index, int _retval) {
	return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 9, getAddress(), index, _retval);
}

/* AString getStyleAt (in long index); */
public int GetStyleAt(int index, int _retval) {
	return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 10, getAddress(), index, _retval);
}

/* AString getImageAt (in long index); */
public int GetImageAt(int index, int _retval) {
	return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 11, getAddress(), index, _retval);
}

/* AString getFinalCompleteValueAt (in long index); */
public int GetFinalCompleteValueAt(int index, int _retval) {
	return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 12, getAddress(), index, _retval);
}

/* [noscript] void removeValueAt (in long rowIndex, in boolean removeFromDB); */
public int RemoveValueAt(int rowIndex, int removeFromDB) {
	// removeFromDB crosses as an int boolean.
	return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 13, getAddress(), rowIndex, removeFromDB);
}
}
