/*
 * Wraps a native list of translation nodes by address. It forwards length and per-index queries
 * through XPCOM.VtblCall at slots 3 to 5 and returns the status code.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

/**
 * @api2swt
 */
public class nsITranslationNodeList extends nsISupports {
	static final int LAST_METHOD_ID = 5;
	public static final String NS_ITRANSLATIONNODELIST_IID_STRING = "c694e359-7227-4392-a138-33c0cc1f15a6"; //$NON-NLS-1$
	public static final nsID NS_ITRANSLATIONNODELIST_IID = new nsID(NS_ITRANSLATIONNODELIST_IID_STRING);

public nsITranslationNodeList(int address) {
	super(address);
}

public int GetLength(int[] aLength) {
	return XPCOM.VtblCall(3, getAddress(), aLength);
}

/**
 * aIndex is passed straight through with no range check in Java, and the result lands in _retval.
 */
public int Item(int aIndex, int[] _retval) {
	return XPCOM.VtblCall(4, getAddress(), aIndex, _retval);
}

public int IsTranslationRootAtIndex(int aIndex, int[] _retval) {
	return XPCOM.VtblCall(5, getAddress(), aIndex, _retval);
}

}
