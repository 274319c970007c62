/*
 * Reads a native node list: GetLength gives the count, and Item takes a zero-based index, as in
 * DOM, and fills an int array with the node.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

/**
 * An ordered list of nodes.
 */
public class nsIDOMNodeList extends nsISupports {

	static final int LAST_METHOD_ID = nsISupports.LAST_METHOD_ID + 2;

	public nsIDOMNodeList(long address) {
		super(address);
	}

	public int Item(long index, int[] _retval) {
		return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 1, getAddress(), index, _retval);
	}

	public int GetLength(int[] aLength) {
		return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 2, getAddress(), aLength);
	}
}
