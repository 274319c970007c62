/*
 * Java wrapper for a native spell-checking engine, with fifteen methods at slots 3 through 17.
 * Getters return through int arrays, while setters and checks take words or dictionary names as
 * char arrays. The directory methods take a single int, and each call hands the wrapped address
 * and arguments to XPCOM.VtblCall and returns its int result.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class mozISpellCheckingEngine extends nsISupports {

	/* 8ba643a4-7ddc-4662-b976-7ec123843f10 */
	public static final String MOZISPELLCHECKINGENGINE_IID_STRING = "8ba643a4-7ddc-4662-b976-7ec123843f10"; //$NON-NLS-1$
	public static final nsID MOZISPELLCHECKINGENGINE_IID = new nsID(MOZISPELLCHECKINGENGINE_IID_STRING);

	/**
	 * Last slot, used by RemoveDirectory.
	 */
	static final int LAST_METHOD_ID = 17;

	public mozISpellCheckingEngine(final int address) {
		super(address);
	}

	public int GetDictionary(final int[] aDictionary) {
		return XPCOM.VtblCall(3, getAddress(), aDictionary);
	}

	/**
	 * The getter and setter differ in shape: GetDictionary returns through an int array, while
	 * SetDictionary takes the name as a char array.
	 */
	public int SetDictionary(final char[] aDictionary) {
		return XPCOM.VtblCall(4, getAddress(), aDictionary);
	}

	public int GetLanguage(final int[] aLanguage) {
		return XPCOM.VtblCall(5, getAddress(), aLanguage);
	}

	public int GetProvidesPersonalDictionary(final int[] aProvidesPersonalDictionary) {
		return XPCOM.VtblCall(6, getAddress(), aProvidesPersonalDictionary);
	}

	public int GetProvidesWordUtils(final int[] aProvidesWordUtils) {
		return XPCOM.VtblCall(7, getAddress(), aProvidesWordUtils);
	}

	public int GetName(final int[] rName) {
		return XPCOM.VtblCall(8, getAddress(), rName);
	}

	public int GetCopyright(final int[] rCopyright) {
		return XPCOM.VtblCall(9, getAddress(), rCopyright);
	}

	public int GetPersonalDictionary(final int[] aPersonalDictionary) {
		return XPCOM.VtblCall(10, getAddress(), aPersonalDictionary);
	}

	/**
	 * Pairs with GetPersonalDictionary; here the object is passed in as an int rather than read
	 * out through an array.
	 */
	public int SetPersonalDictionary(final int aPersonalDictionary) {
		return XPCOM.VtblCall(11, getAddress(), aPersonalDictionary);
	}

	/**
	 * dictionary and count come back as a pair: the list and its entry count.
	 */
	public int GetDictionaryList(final int[] dictionary, final int[] count) {
		return XPCOM.VtblCall(12, getAddress(), dictionary, count);
	}

	public int Check(final char[] word, final int[] isMisspelled) {
		return XPCOM.VtblCall(13, getAddress(), word, isMisspelled);
	}

	/**
	 * As with GetDictionaryList, the result is split over two arrays, suggestions and count.
	 */
	public int Suggest(final char[] word, final int[] suggestions, final int[] count) {
		return XPCOM.VtblCall(14, getAddress(), word, suggestions, count);
	}

	/**
	 * Slots 15 to 17 each take one int directory argument.
	 */
	public int LoadDictionariesFromDir(final int aDirectory) {
		return XPCOM.VtblCall(15, getAddress(), aDirectory);
	}

	public int AddDirectory(final int aDirectory) {
		return XPCOM.VtblCall(16, getAddress(), aDirectory);
	}

	public int RemoveDirectory(final int aDirectory) {
		return XPCOM.VtblCall(17, getAddress(), aDirectory);
	}
}
