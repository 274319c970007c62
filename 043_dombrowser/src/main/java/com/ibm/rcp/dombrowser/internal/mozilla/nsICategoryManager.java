/*
 * Calls the native category manager through its vtable to read and add entries. The byte arrays
 * carry the category, entry and value strings, and results come back in the one-slot _retval
 * array.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

/**
 * Category registry: entries are (category, entry, value) strings.
 */
public class nsICategoryManager extends nsISupports {

	public static final String NS_ICATEGORYMANAGER_IID_STRING = "3275b2cd-af6d-429a-80d7-f0c5120342ac";
	public static final nsID NS_ICATEGORYMANAGER_IID = new nsID(NS_ICATEGORYMANAGER_IID_STRING);

	static final int LAST_METHOD_ID = nsISupports.LAST_METHOD_ID + 6;

	public nsICategoryManager(long address) {
		super(address);
	}

	public int GetCategoryEntry(byte[] aCategory, byte[] aEntry, long[] _retval) {
		return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 1, getAddress(), aCategory, aEntry, _retval);
	}

	/**
	 * aPersist and aReplace go straight to the native call as long values, after the three
	 * strings.
	 */
	public int AddCategoryEntry(byte[] aCategory, byte[] aEntry, byte[] aValue, long aPersist, long aReplace, long[] _retval) {
		return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 2, getAddress(), aCategory, aEntry, aValue, aPersist, aReplace, _retval);
	}
}
