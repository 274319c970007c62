/*
 * Wraps a native word-form utility at slots 3 through 6. Each method forwards the wrapped address
 * and its arguments to XPCOM.VtblCall and returns the int result.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class mozISpellI18NUtil extends nsISupports {

	/* B075D5DC-1DF1-441A-BEBF-680D8CAAA19C */
	public static final String MOZISPELLI18NUTIL_IID_STRING = "B075D5DC-1DF1-441A-BEBF-680D8CAAA19C"; //$NON-NLS-1$
	public static final nsID MOZISPELLI18NUTIL_IID = new nsID(MOZISPELLI18NUTIL_IID_STRING);

	static final int LAST_METHOD_ID = 6;

	/**
	 * Two mode values, 0 and 1; three methods here take an int aMode.
	 */
	public static final int kCheck = 0;
	public static final int kSuggest = 1;

	public mozISpellI18NUtil(final int address) {
		super(address);
	}

	public int GetLanguage(final int[] aLanguage) {
		return XPCOM.VtblCall(3, getAddress(), aLanguage);
	}

	public int GetRootForm(final char[] aWord, final int aMode, final int[] root, final int[] exception) {
		return XPCOM.VtblCall(4, getAddress(), aWord, aMode, root, exception);
	}

	public int FromRootForm(final char[] aRoot, final char[] aWord, final int aMode, final int[] modification, final int[] isInvariant) {
		return XPCOM.VtblCall(5, getAddress(), aRoot, aWord, aMode, modification, isInvariant);
	}

	/**
	 * aLen is passed beside aText as its own argument, and aBegin and aEnd are the two out arrays
	 * for the range found.
	 */
	public int FindNextWord(final char[] aText, final int aLen, final int aMode, final int[] aBegin, final int[] aEnd) {
		return XPCOM.VtblCall(6, getAddress(), aText, aLen, aMode, aBegin, aEnd);
	}
}
