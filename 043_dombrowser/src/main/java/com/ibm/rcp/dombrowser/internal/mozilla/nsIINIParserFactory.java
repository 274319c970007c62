/*
 * Wraps a native factory with one method that passes a file value and an int[] result array to
 * slot 3.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsIINIParserFactory extends nsISupports {

	static final int LAST_METHOD_ID = 3;

	public static final String NS_IINIPARSERFACTORY_IID_STRING = "ccae7ea5-1218-4b51-aecb-c2d8ecd46af9";
	public static final nsID NS_IINIPARSERFACTORY_IID = new nsID(NS_IINIPARSERFACTORY_IID_STRING);

	public nsIINIParserFactory(int address) {
		super(address);
	}

	/**
	 * aResult is an int[] handed to VtblCall; the caller must allocate it, with at least one
	 * element for any value written back.
	 */
	public int CreateINIParser(int aINIFile, int[] aResult) {
		return XPCOM.VtblCall(3 /*LAST_METHOD_ID*/, getAddress(), aINIFile, aResult);
	}
}
