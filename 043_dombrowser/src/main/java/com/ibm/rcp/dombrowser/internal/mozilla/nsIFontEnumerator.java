/*
 * Wraps a native object address and maps six font queries to XPCOM.VtblCall at slots
 * nsISupports.LAST_METHOD_ID + 1 through + 6. Language groups and generic names are passed as byte
 * arrays, and counts and results come back in caller-supplied int arrays. Each method returns the
 * native int status unchanged.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsIFontEnumerator extends nsISupports {

	/**
	 * Six slots follow nsISupports, ending with GetStandardFamilyName at +6.
	 */
	static final int LAST_METHOD_ID = nsISupports.LAST_METHOD_ID + 6;

	public static final String NS_IFONTENUMERATOR_IID_STRING = "924d98d9-3518-4cb4-8708-c74fe8e3ec3c"; //$NON-NLS-1$

	public static final nsID NS_IFONTENUMERATOR_IID = new nsID(NS_IFONTENUMERATOR_IID_STRING);

	public nsIFontEnumerator(final int address) {
		super(address);
	}

	/**
	 * aCount and aResult are filled in by the same call, so read them together after it returns.
	 */
	public int EnumerateAllFonts(final int[] aCount, final int[] aResult) {
		return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 1, getAddress(), aCount, aResult);
	}

	public int EnumerateFonts(final byte[] aLangGroup, final byte[] aGeneric, final int[] aCount,
			final int[] aResult) {
		return XPCOM
				.VtblCall(nsISupports.LAST_METHOD_ID + 2, getAddress(), aLangGroup, aGeneric,
						aCount, aResult);
	}

	public int HaveFontFor(final byte[] aLangGroup, final int[] aResult) {
		return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 3, getAddress(), aLangGroup, aResult);
	}

	public int GetDefaultFont(final byte[] aLangGroup, final byte[] aGeneric, final int[] aResult) {
		return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 4, getAddress(), aLangGroup, aGeneric,
				aResult);
	}

	public int UpdateFontList(final int[] updateFontList) {
		return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 5, getAddress(), updateFontList);
	}

	/**
	 * This is the only method here that takes the name as a char array rather than a byte array.
	 */
	public int GetStandardFamilyName(final char[] name, final int[] retVal) {
		return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 6, getAddress(), name, retVal);
	}
}
