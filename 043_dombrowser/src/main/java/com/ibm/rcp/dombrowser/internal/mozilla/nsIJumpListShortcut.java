/*
 * Extends nsIJumpListItem with three getter and setter pairs on slots 5 to 10. Each is forwarded
 * with the wrapped address to XPCOM.VtblCall and returns the native status.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsIJumpListShortcut extends nsIJumpListItem {

	static final int LAST_METHOD_ID = 10;
	public static final String NS_IJUMPLISTSHORTCUT_IID_STRING = "CBE3A37C-BCE1-4fec-80A5-5FFBC7F33EEA"; //$NON-NLS-1$
	public static final nsID NS_IJUMPLISTSHORTCUT_IID = new nsID(NS_IJUMPLISTSHORTCUT_IID_STRING);

public nsIJumpListShortcut(int /*long*/ address) {
	super(address);
}

/**
 * Each getter receives its value through the array, and the matching setter on the next slot takes
 * the value directly.
 */
public int /*long*/ GetApp(int /*long*/[] aApp) {
	return XPCOM.VtblCall(5, getAddress(), aApp);
}

public int /*long*/ SetApp(int /*long*/ aApp) {
	return XPCOM.VtblCall(6, getAddress(), aApp);
}

public int /*long*/ GetIconIndex(int /*long*/[] aIconIndex) {
	return XPCOM.VtblCall(7, getAddress(), aIconIndex);
}

public int /*long*/ SetIconIndex(int /*long*/ aIconIndex) {
	return XPCOM.VtblCall(8, getAddress(), aIconIndex);
}

public int /*long*/ GetFaviconPageUri(int /*long*/[] aFaviconPageUri) {
	return XPCOM.VtblCall(9, getAddress(), aFaviconPageUri);
}

public int /*long*/ SetFaviconPageUri(int /*long*/ aFaviconPageUri) {
	return XPCOM.VtblCall(10, getAddress(), aFaviconPageUri);
}

}
