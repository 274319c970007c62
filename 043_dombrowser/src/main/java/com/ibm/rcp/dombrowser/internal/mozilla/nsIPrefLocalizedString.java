/*
 * Wraps a native preference string. ToString reads it through the slot three past nsISupports into
 * an int or a long array, and SetDataWithLength writes chars at slot four.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

/**
 * A preference value that depends on the locale.
 */
public class nsIPrefLocalizedString extends nsISupports {

	public static final String NS_IPREFLOCALIZEDSTRING_IID_STRING = "00000000-0000-0000-0000-00000000000f";
	public static final nsID NS_IPREFLOCALIZEDSTRING_IID = new nsID(NS_IPREFLOCALIZEDSTRING_IID_STRING);

	static final int LAST_METHOD_ID = nsISupports.LAST_METHOD_ID + 4;

	public nsIPrefLocalizedString(long address) {
		super(address);
	}

	public int ToString(int[] _retval) {
		return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 3, getAddress(), _retval);
	}

	public int ToString(long[] _retval) {
		return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 3, getAddress(), _retval);
	}

	/**
	 * length goes out beside data, so the caller keeps it equal to the number of chars meant to be
	 * stored.
	 */
	public int SetDataWithLength(long length, char[] data) {
		return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 4, getAddress(), length, data);
	}
}
