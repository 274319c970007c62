/*
 * Wraps a native collection of MIME types with length, index lookup and name lookup at slots 3 to
 * 5.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsIDOMMimeTypeArray extends nsISupports {
	static final int LAST_METHOD_ID = 5;

	public nsIDOMMimeTypeArray(int address) {
		super(address);
	}

	public int GetLength(int[] aLength) {
		return XPCOM.VtblCall(3, getAddress(), aLength);
	}

	public int Item(int index, int[] _retval) {
		return XPCOM.VtblCall(4, getAddress(), index, _retval);
	}

	/**
	 * Name is passed as a plain int while the match comes back through _retval, just as Item does
	 * for an index.
	 */
	public int NamedItem(int name, int[] _retval) {
		return XPCOM.VtblCall(5, getAddress(), name, _retval);
	}

	public static final String NS_IDOMMIMETYPEARRAY_IID_STRING = "f6134683-f28b-11d2-8360-c90899049c3c";
	public static final nsID NS_IDOMMIMETYPEARRAY_IID = new nsID(
			NS_IDOMMIMETYPEARRAY_IID_STRING);
}
