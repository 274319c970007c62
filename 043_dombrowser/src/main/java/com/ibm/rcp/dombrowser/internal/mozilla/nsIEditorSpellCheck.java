/*
 * Drives a native spell checker through vtable slots 3 to 20 via XPCOM.VtblCall, each returning
 * the native int result. Nothing here enforces an order between InitSpellChecker, the word and
 * dictionary calls, and UninitSpellChecker. The wrapper keeps no state besides the object's
 * address.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsIEditorSpellCheck extends nsISupports {

	static final int LAST_METHOD_ID = 20;
	public static final String NS_IEDITORSPELLCHECK_IID_STRING = "a171c25f-e4a8-4d08-adef-b797e6377bdc"; //$NON-NLS-1$
	public static final nsID NS_IEDITORSPELLCHECK_IID = new nsID(NS_IEDITORSPELLCHECK_IID_STRING);

	public nsIEditorSpellCheck(int address){ 
		super(address);
	}

	public int CanSpellCheck(int[] aCanSpellCheck) {
		return XPCOM.VtblCall(3, getAddress(), aCanSpellCheck);
	}

	public int InitSpellChecker(int aEditor, int aSelectionEndpoints, int aFiltered) {
		return XPCOM.VtblCall(4, getAddress(), aEditor, aSelectionEndpoints, aFiltered);
	}

	public int GetNextMisspelledWord(int[] aNextMisspelledWord) {
		return XPCOM.VtblCall(5, getAddress(), aNextMisspelledWord);
	}

	public int GetSuggestedWord(int[] aSuggestedWord) {
		return XPCOM.VtblCall(6, getAddress(), aSuggestedWord);
	}

	/**
	 * Words travel as char arrays handed to the native side as they are, so any terminator it
	 * expects must already be in the array; the same holds for every char[] argument below.
	 */
	public int CheckCurrentWord(char[] aSuggestedWord, int[] aIsMisspelled) {
		return XPCOM.VtblCall(7, getAddress(), aSuggestedWord, aIsMisspelled);
	}

	public int ReplaceWord(char[] aMisspelledWord, char[] aReplaceWord, int aAllOccurrences) {
		return XPCOM.VtblCall(8, getAddress(), aMisspelledWord, aReplaceWord, aAllOccurrences);
	}

	public int IgnoreWordAllOccurrences(char[] aWord) {
		return XPCOM.VtblCall(9, getAddress(), aWord);
	}

	public int GetPersonalDictionary() {
		return XPCOM.VtblCall(10, getAddress());
	}

	public int GetPersonalDictionaryWord(int[] aDictionaryWord) {
		return XPCOM.VtblCall(11, getAddress(), aDictionaryWord);
	}

	public int AddWordToDictionary(char[] aWord) {
		return XPCOM.VtblCall(12, getAddress(), aWord);
	}

	public int RemoveWordFromDictionary(char[] aWord) {
		return XPCOM.VtblCall(13, getAddress(), aWord);
	}

	/**
	 * Takes two result arrays, the list first and its count second.
	 */
	public int GetDictionaryList(int[] aDictionaryList, int[] aCount) {
		return XPCOM.VtblCall(14, getAddress(), aDictionaryList, aCount);
	}

	/**
	 * The getter takes a plain int address, not an array, and SetCurrentDictionary takes the same
	 * kind of value, so both refer to an object the caller supplies.
	 */
	public int GetCurrentDictionary(int aDictionary) {
		return XPCOM.VtblCall(15, getAddress(), aDictionary);
	}

	public int SetCurrentDictionary(int aDictionary) {
		return XPCOM.VtblCall(16, getAddress(), aDictionary);
	}

	public int UninitSpellChecker() {
		return XPCOM.VtblCall(17, getAddress());
	}

	public int SetFilter(int aFilter) {
		return XPCOM.VtblCall(18, getAddress(), aFilter);
	}

	public int CheckCurrentWordNoSuggest(char[] aSuggestedWord, int[] aIsMisspelled) {
		return XPCOM.VtblCall(19, getAddress(), aSuggestedWord, aIsMisspelled);
	}
	
	/**
	 * callback is passed as a raw int address; this is the only method here that accepts a
	 * callback.
	 */
	public int UpdateCurrentDictionary(int callback) {
		return XPCOM.VtblCall(20, getAddress(), callback);
	}

	
}
