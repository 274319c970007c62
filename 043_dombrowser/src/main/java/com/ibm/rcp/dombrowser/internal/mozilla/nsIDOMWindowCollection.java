/*
 * Reads the frames of a native window by count, zero-based index or name, through the slots one to
 * three past nsISupports. Item and NamedItem fill an int array with the frame found.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

/**
 * The frames of a window.
 */
public class nsIDOMWindowCollection extends nsISupports {

	static final int LAST_METHOD_ID = nsISupports.LAST_METHOD_ID + 3;

	public nsIDOMWindowCollection(long address) {
		super(address);
	}

	public int GetLength(int[] aLength) {
		return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 1, getAddress(), aLength);
	}

	public int Item(long index, int[] _retval) {
		return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 2, getAddress(), index, _retval);
	}

	public int NamedItem(long name, int[] _retval) {
		return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 3, getAddress(), name, _retval);
	}
}
