/*
 * Wraps a native locale object with one call, GetCategory, which passes a category handle and a
 * result handle, both as ints, to slot 3 and returns the int result.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsILocale extends nsISupports {

	static final int LAST_METHOD_ID = 3;
	public static final nsID NS_ILOCALE_IID = new nsID(
			"21035ee0-4556-11d3-91cd-00105aa3f7dc"); //$NON-NLS-1$
	public static final String NS_ILOCALE_IID_STRING = "21035ee0-4556-11d3-91cd-00105aa3f7dc"; //$NON-NLS-1$

	public nsILocale(int address) {
		super(address);
	}

	public int GetCategory(int aCategory, int aLocale) {
		return XPCOM.VtblCall(3, getAddress(), aCategory, aLocale);
	}
}
