/*
 * Wraps a native XPCOM pointer whose CreateCollation, at slot 3, takes a locale pointer and writes
 * the new collation object's address into result[0], an address the nsICollation wrapper can hold.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsICollationFactory extends nsISupports {

	static final int LAST_METHOD_ID = 3;

	public static final String NS_ICOLLATIONFACTORY_IID_STRING = "04971e14-d6b3-4ada-8cbb-c3a13842b349"; //$NON-NLS-1$
	public static final nsID NS_ICOLLATIONFACTORY_IID = new nsID(NS_ICOLLATIONFACTORY_IID_STRING);

	public nsICollationFactory(int /*long*/ address) {
		super(address);
	}

	public int CreateCollation(int /*long*/ nsILocale, int /*long*/[] result) {
		return XPCOM.VtblCall(3, getAddress(), nsILocale, result);
	}

}
