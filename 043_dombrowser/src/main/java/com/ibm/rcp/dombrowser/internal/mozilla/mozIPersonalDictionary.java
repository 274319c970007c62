/*
 * Wraps a native personal-dictionary object with slots 3 to 13. Words, languages and corrections
 * are passed as Java char arrays. Answers such as isWordOk, the word list and correction results
 * come back through int arrays, and each method returns the int result of XPCOM.VtblCall
 * unchanged.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class mozIPersonalDictionary extends nsISupports {

	/* 7ef52eaf-b7e1-462b-87e2-5d1dbaca9048 */
	public static final String MOZIPERSONALDICTIONARY_IID_STRING = "7EF52EAF-B7E1-462B-87E2-5D1DBACA9048"; //$NON-NLS-1$
	public static final nsID MOZIPERSONALDICTIONARY_IID = new nsID(MOZIPERSONALDICTIONARY_IID_STRING);

	static final int LAST_METHOD_ID = 13;

	public mozIPersonalDictionary(final int address) {
		super(address);
	}

	/**
	 * Load and Save take no arguments beyond the wrapped address.
	 */
	public int Load() {
		return XPCOM.VtblCall(3, getAddress());
	}

	public int Save() {
		return XPCOM.VtblCall(4, getAddress());
	}

	public int GetWordList(final int[] aWordList) {
		return XPCOM.VtblCall(5, getAddress(), aWordList);
	}

	/**
	 * isWordOk is an int array, so a yes-or-no answer arrives as an int rather than a Java
	 * boolean.
	 */
	public int Check(final char[] aWord, final char[] aLang, final int[] isWordOk) {
		return XPCOM.VtblCall(6, getAddress(), aWord, aLang, isWordOk);
	}

	public int AddWord(final char[] aWord, final char[] aLang) {
		return XPCOM.VtblCall(7, getAddress(), aWord, aLang);
	}

	public int RemoveWord(final char[] aWord, final char[] aLang) {
		return XPCOM.VtblCall(8, getAddress(), aWord, aLang);
	}

	public int IgnoreWord(final char[] aWord) {
		return XPCOM.VtblCall(9, getAddress(), aWord);
	}

	/**
	 * Takes no arguments, like Load and Save.
	 */
	public int EndSession() {
		return XPCOM.VtblCall(10, getAddress());
	}

	public int AddCorrection(final char[] aWord, final char[] correction, final char[] aLang) {
		return XPCOM.VtblCall(11, getAddress(), aWord, correction, aLang);
	}

	public int RemoveCorrection(final char[] aWord, final char[] correction, final char[] aLang) {
		return XPCOM.VtblCall(12, getAddress(), aWord, correction, aLang);
	}

	/**
	 * correction and count are read as a pair: the list and how many entries it holds.
	 */
	public int GetCorrection(final char[] aWord, final int[] correction, final int[] count) {
		return XPCOM.VtblCall(13, getAddress(), aWord, correction, count);
	}
}
