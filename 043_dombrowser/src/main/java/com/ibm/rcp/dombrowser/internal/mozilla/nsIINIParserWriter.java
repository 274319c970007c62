/*
 * Writer wrapper whose two methods use slots 3 and 4; it declares one option flag for use with
 * WriteFile.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsIINIParserWriter extends nsISupports {

	static final int LAST_METHOD_ID = 4;

	public static final String NS_IINIPARSERWRITER_IID_STRING = "b67bb24b-31a3-4a6a-a5d9-0485c9af5a04";
	public static final nsID NS_IINIPARSERWRITER_IID = new nsID(NS_IINIPARSERWRITER_IID_STRING);

	/**
	 * 1 << 0 evaluates to 1, the lowest bit, so this flag can be combined with others by bitwise
	 * OR.
	 */
	public static final int WRITE_UTF16 = 1 << 0;

	public nsIINIParserWriter(int address) {
		super(address);
	}

	public int SetString(int aSection, int aKey, int aValue) {
		return XPCOM.VtblCall(3 /*LAST_METHOD_ID - 1*/, getAddress(), aSection, aKey, aValue);
	}

	/**
	 * aOptions is passed unchanged; passing WRITE_UTF16 gives 1, and passing 0 sets no flags.
	 */
	public int WriteFile(int aFile, int aOptions) {
		return XPCOM.VtblCall(4 /*LAST_METHOD_ID*/, getAddress(), aFile, aOptions);
	}
}
