/*
 * Wraps the object at an int address and forwards three conversion calls through XPCOM.VtblCall at
 * slots 3 to 5, returning each int result unchanged, and defines bit-flag constants that can be
 * ORed into an int mask.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsIEntityConverter extends nsISupports {

	static final int LAST_METHOD_ID = 5;

	public static final String NS_IENTITYCONVERTER_IID_STRING = "D14C7111-55E0-11d3-91D9-00105AA3F7DC"; //$NON-NLS-1$

	public static final nsID NS_IENTITYCONVERTER_IID = new nsID(NS_IENTITYCONVERTER_IID_STRING);

	/**
	 * The flags are distinct powers of two, so they combine with OR without overlapping;
	 * entityNone is 0, the empty mask.
	 */
	public static final int entityNone = 0;

	public static final int html40Latin1 = 1;

	public static final int html40Symbols = 2;

	public static final int html40Special = 4;

	public static final int transliterate = 8;

	public static final int mathml20 = 16;

	public static final int html32 = html40Latin1;

	/**
	 * 1 | 2 | 4 gives 7, and entityW3C below adds 16 to make 23.
	 */
	public static final int html40 = html40Latin1 | html40Symbols | html40Special;

	public static final int entityW3C = html40 | mathml20;

	public nsIEntityConverter(int address) {
		super(address);
	}

	public int ConvertUTF32ToEntity(int aChar, int entityVersion, int[] _retval) {
		return XPCOM.VtblCall(3, getAddress(), aChar, entityVersion, _retval);
	}

	public int ConvertToEntity(char aChar, int entityVersion, int[] _retval) {
		return XPCOM.VtblCall(4, getAddress(), aChar, entityVersion, _retval);
	}

	public int ConvertToEntities(char[] inString, int entityVersion, int[] _retval) {
		return XPCOM.VtblCall(5, getAddress(), inString, entityVersion, _retval);
	}
}
