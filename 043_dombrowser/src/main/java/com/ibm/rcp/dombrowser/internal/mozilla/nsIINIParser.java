/*
 * Read-side wrapper whose three methods call slots 3 to 5 through XPCOM.VtblCall. GetSections and
 * GetKeys hand back their result through an int[] array, while GetString takes its result as a
 * plain int.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsIINIParser extends nsISupports {

	static final int LAST_METHOD_ID = 5;

	public static final String NS_IINIPARSER_IID_STRING = "7eb955f6-3e78-4d39-b72f-c1bf12a94bce";
	public static final nsID NS_IINIPARSER_IID = new nsID(NS_IINIPARSER_IID_STRING);

	public nsIINIParser(int address) {
		super(address);
	}

	public int GetSections(int[] aResult) {
		return XPCOM.VtblCall(3 /*LAST_METHOD_ID - 2*/, getAddress(), aResult);
	}

	/**
	 * aSection is a plain int passed through unchanged, so the caller supplies the native section
	 * value.
	 */
	public int GetKeys(int aSection, int[] aResult) {
		return XPCOM.VtblCall(4 /*LAST_METHOD_ID - 1*/, getAddress(), aSection, aResult);
	}

	public int GetString(int aSection, int aKey, int aResult) {
		return XPCOM.VtblCall(5 /*LAST_METHOD_ID*/, getAddress(), aSection, aKey, aResult);
	}
}
