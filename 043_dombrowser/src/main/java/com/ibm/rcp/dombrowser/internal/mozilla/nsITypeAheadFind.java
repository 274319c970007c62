package com.ibm.rcp.dombrowser.internal.mozilla;

/**
 * Wraps a native nsITypeAheadFind; its own methods fill vtable slots 3 to 16, after the
 * nsISupports slots.
 */
public class nsITypeAheadFind extends nsISupports {
	
	static final int LAST_METHOD_ID = 16;
	
	public static final String NS_ITYPEAHEADFIND_IID_STRING = "f4411c5b-761b-498c-8050-dcfc8311f69e"; //$NON-NLS-1$
	public static final nsID NS_ITYPEAHEADFIND_IID = new nsID(NS_ITYPEAHEADFIND_IID_STRING);

	/**
	 * Values that Find and FindAgain write into _retval[0]; the notes on each constant give their
	 * meaning.
	 */
	public static final short FIND_FOUND = 0;   //the string was found, and the selection was updated
	public static final short FIND_NOTFOUND = 1;   //the string was not found, selection did not change.
	public static final short FIND_WRAPPED = 2;   //the string was found, but we hit the end of the page / limit of the selection and wrapped around.
	public static final short FIND_PENDING = 3;   //the string was not yet found, because the document wasn't done loading, please call again when the document is done loading.
	
public nsITypeAheadFind(int address) {
	super(address);
}

public int Init(int docShell) {
	return XPCOM.VtblCall(3, getAddress(), docShell);
}

/**
 * aSearchString is the address of a native string; aLinksOnly is a boolean passed as int, 0 for
 * false.
 */
public int Find(int aSearchString, int aLinksOnly, short[] _retval) {
	return XPCOM.VtblCall(4, getAddress(), aSearchString, aLinksOnly, _retval);
}

public int FindAgain(int aFindPrev, int aFindLinksOnly, short[] _retval) {
	return XPCOM.VtblCall(5, getAddress(), aFindPrev, aFindLinksOnly, _retval);
}

/**
 * _retval[0] receives the address of the found range.
 */
public int GetFoundRange(int[] _retval) {
	return XPCOM.VtblCall(6, getAddress(), _retval);
}

public int SetDocShell(int aDocShell) {
	return XPCOM.VtblCall(7, getAddress(), aDocShell);
}

public int SetSelectionModeAndRepaint(short toggle) {
	return XPCOM.VtblCall(8, getAddress(), toggle);
}

public int CollapseSelection() {
	return XPCOM.VtblCall(9, getAddress());
}

public int IsRangeVisible(int aPresentationContext, int aRange, int[] _retval) {
	return XPCOM.VtblCall(10, getAddress(), aPresentationContext, aRange, _retval);
}

public int GetSearchString(int aSearchString) {
	return XPCOM.VtblCall(11, getAddress(), aSearchString);
}

public int GetCaseSensitive(int[] aSensitive) {
	return XPCOM.VtblCall(12, getAddress(), aSensitive);
}

public int SetCaseSensitive(int aSensitive) {
	return XPCOM.VtblCall(13, getAddress(), aSensitive);
}

public int GetFoundLink(int[] aFoundLink) {
	return XPCOM.VtblCall(14, getAddress(), aFoundLink);
}

public int GetFoundEditable(int[] aFoundEditable) {
	return XPCOM.VtblCall(15, getAddress(), aFoundEditable);
}

public int GetCurrentWindow(int[] aWindow) {
	return XPCOM.VtblCall(16, getAddress(), aWindow);
}

}
