/*
 * Wraps a native object that controls which frames a find covers. It has get/set pairs for the
 * current frame, the root frame, subframe searching and parent-frame searching, at slots
 * nsISupports.LAST_METHOD_ID + 1 through + 8. Each getter passes an array for the native call to
 * fill, and each setter passes its value directly. All of them return the int from XPCOM.VtblCall.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsIWebBrowserFindInFrames extends nsISupports {
	
/** Constants */
public static final String NS_IWEBBROWSERFINDINFRAMES_IID_STRING = "e0f5d182-34bc-11d5-be5b-b760676c6ebc"; //$NON-NLS-1$
public static final nsID NS_IWEBBROWSERFINDINFRAMES_IID = new nsID(NS_IWEBBROWSERFINDINFRAMES_IID_STRING);

/**
 * Eight slots make four get/set pairs, so this equals the last setter's index.
 */
static final int LAST_METHOD_ID = nsISupports.LAST_METHOD_ID + 8;

public nsIWebBrowserFindInFrames(int /*int*/ address) {
	super(address);
}

/**
 * Slot +1. Get precedes set in each pair, so getters take odd offsets and setters take even ones.
 */
public int GetCurrentSearchFrame(int /*int*/[] currentSearchFrame) {
	return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 1, getAddress(), currentSearchFrame);
}

public int SetCurrentSearchFrame(int /*int*/ currentSearchFrame) {
	return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 2, getAddress(), currentSearchFrame);
}

public int GetRootSearchFrame(int /*int*/[] rootSearchFrame) {
	return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 3, getAddress(), rootSearchFrame);
}

public int SetRootSearchFrame(int /*int*/ rootSearchFrame) {
	return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 4, getAddress(), rootSearchFrame);
}

public int GetSearchSubframes(int /*int*/[] searchSubframes) {
	return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 5, getAddress(), searchSubframes);
}

public int SetSearchSubframes(int /*int*/ searchSubframes) {
	return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 6, getAddress(), searchSubframes);
}

public int GetSearchParentFrames(int /*int*/[] searchParentFrames) {
	return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 7, getAddress(), searchParentFrames);
}

public int SetSearchParentFrames(int /*int*/ searchParentFrames) {
	return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 8, getAddress(), searchParentFrames);
}

}
