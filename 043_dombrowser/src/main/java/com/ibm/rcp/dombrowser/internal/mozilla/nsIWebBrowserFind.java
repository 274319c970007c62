/*
 * Exposes a native find-in-page object: FindNext plus getter and setter pairs for the search
 * string and four option flags. Each method forwards getAddress() and its arguments to
 * XPCOM.VtblCall, using a slot index offset from nsISupports.LAST_METHOD_ID, and returns that int.
 * Getters receive values through array out-parameters, while setters pass values directly.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsIWebBrowserFind extends nsISupports {
	
/** Constants */
public static final String NS_IWEBBROWSERFIND_IID_STRING = "2f977d44-5485-11d4-87e2-0010a4e75ef2"; //$NON-NLS-1$
public static final nsID NS_IWEBBROWSERFIND_IID = new nsID(NS_IWEBBROWSERFIND_IID_STRING);

/**
 * Thirteen slots follow the base ones. FindNext is at +1, then get/set pairs at +2 to +13 cover
 * search string, backwards, wrap, entire word, match case and frames.
 */
static final int LAST_METHOD_ID = nsISupports.LAST_METHOD_ID + 13;

public nsIWebBrowserFind(int /*int*/ address) {
	super(address);
}

public int FindNext(int /*int*/[] result) {
	// result is an array the native call can write into; the return value is the int from
	// XPCOM.VtblCall.
	return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 1, getAddress(), result);
}

public int GetSearchString(int /*int*/[] searchString) {
	return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 2, getAddress(), searchString);
}

public int SetSearchString(char[] searchString) {
	// Passes the search string as a char array, unlike GetSearchString, which reads it back
	// through an int array out-parameter.
	return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 3, getAddress(), searchString);
}

public int GetFindBackwards(int /*int*/[] findBackwards) {
	return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 4, getAddress(), findBackwards);
}

public int SetFindBackwards(int /*int*/ findBackwards) {
	return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 5, getAddress(), findBackwards);
}

public int GetWrapFind(int /*int*/[] wrapFind) {
	return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 6, getAddress(), wrapFind);
}

public int SetWrapFind(int /*int*/ wrapFind) {
	return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 7, getAddress(), wrapFind);
}

public int GetEntireWord(int /*int*/[] entireWord) {
	return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 8, getAddress(), entireWord);
}

public int SetEntireWord(int /*int*/ entireWord) {
	return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 9, getAddress(), entireWord);
}

public int GetMatchCase(int /*int*/[] matchCase) {
	return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 10, getAddress(), matchCase);
}

public int SetMatchCase(int /*int*/ matchCase) {
	return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 11, getAddress(), matchCase);
}

public int GetSearchFrames(int /*int*/[] searchFrames) {
	return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 12, getAddress(), searchFrames);
}

/**
 * This is the last slot, +13, and it matches LAST_METHOD_ID. Adding a method means raising that
 * constant too, or a subclass would reuse this slot.
 */
public int SetSearchFrames(int /*int*/ searchFrames) {
	return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 13, getAddress(), searchFrames);
}

}
