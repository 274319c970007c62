/*
 * Wraps a native time-ranges object. Each method calls a vtable slot counted up from
 * nsISupports.LAST_METHOD_ID at the wrapped address and returns the native status code. Results
 * land in element 0 of the array the caller passes.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsIDOMTimeRanges extends nsISupports {

	static final int LAST_METHOD_ID = 5;
	
	public nsIDOMTimeRanges(int /*long*/ address) {
		super(address);
	}
	
	public int /*long*/ GetLength(int /*long*/[] aLength) {
		return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 1, getAddress(), aLength);
	}
	
	/**
	 * index is passed through unchecked, so any range check is left to the native object.
	 */
	public int /*long*/ Start(int /*long*/ index, double[] _retval) {
		return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 2, getAddress(), index, _retval);
	}
	
	public int /*long*/ End(int /*long*/ index, double[] _retval) {
		return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 3, getAddress(), index, _retval);
	}
	
	public static final String NS_IDOMTIMERANGES_IID_STRING = "c43448db-0bab-461d-b648-1ca14a967f7e";

	public static final nsID NS_IDOMTIMERANGES_IID = new nsID("c43448db-0bab-461d-b648-1ca14a967f7e");
}
