/*
 * Wraps a native enumerator, with HasMoreElements in slot 3 and GetNext in slot 4. Each call has
 * two overloads that reach the same slot, differing only in the Java array type given to the
 * dispatcher for the result.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

/**
 * Walks a list: whether more elements remain and the next one.
 */
public class nsISimpleEnumerator extends nsISupports {

	public static final String NS_ISIMPLEENUMERATOR_IID_STRING = "d1899240-f9d2-11d2-bdd6-000064657374";
	public static final nsID NS_ISIMPLEENUMERATOR_IID = new nsID(NS_ISIMPLEENUMERATOR_IID_STRING);

	static final int LAST_METHOD_ID = nsISupports.LAST_METHOD_ID + 2;

	public nsISimpleEnumerator(long address) {
		super(address);
	}

	/**
	 * The int[] form gets the answer as a number; the boolean[] form below calls the same slot 3.
	 */
	public int HasMoreElements(int[] _retval) {
		return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 1, getAddress(), _retval);
	}

	public int HasMoreElements(boolean[] _retval) {
		return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 1, getAddress(), _retval);
	}

	/**
	 * Slot 4; the int[] and long[] forms differ only in the width of the out-array.
	 */
	public int GetNext(int[] _retval) {
		return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 2, getAddress(), _retval);
	}

	public int GetNext(long[] _retval) {
		return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 2, getAddress(), _retval);
	}
}
