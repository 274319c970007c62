/*
 * Exposes a native inline spell checker through fifteen vtable calls. They cover setup and
 * cleanup, the real-time flag, checking after edits or over a range, word lookup and replacement,
 * and dictionary and ignore-list changes. Editor, node, range and word arguments are passed as raw
 * ints, results come back through one-element arrays, and every method returns the XPCOM status.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsIInlineSpellChecker extends nsISupports {
	/**
	 * GetSpellChecker uses 17 - 14 = 3 and GetSpellCheckPending uses 17. The order of offsets must
	 * follow the native interface.
	 */
	static final int LAST_METHOD_ID = 17;
	public static final String NS_IINLINESPELLCHECKER_IID_STRING = "b7b7a77c-40c4-4196-b0b7-b0338243b3fe";
	public static final nsID NS_IINLINESPELLCHECKER_IID = new nsID(NS_IINLINESPELLCHECKER_IID_STRING);

public nsIInlineSpellChecker(int address) {
	super(address);
}

public int GetSpellChecker(int[] aSpellChecker) {
	return XPCOM.VtblCall(LAST_METHOD_ID - 14, getAddress(), aSpellChecker);
}

public int Init(int aEditor) {
	return XPCOM.VtblCall(LAST_METHOD_ID - 13, getAddress(), aEditor);
}

public int Cleanup(int aDestroyingFrames) {
	return XPCOM.VtblCall(LAST_METHOD_ID - 12, getAddress(), aDestroyingFrames);
}

public int GetEnableRealTimeSpell(int[] aEnableRealTimeSpell) {
	return XPCOM.VtblCall(LAST_METHOD_ID - 11, getAddress(), aEnableRealTimeSpell);
}

public int SetEnableRealTimeSpell(int aEnableRealTimeSpell) {
	return XPCOM.VtblCall(LAST_METHOD_ID - 10, getAddress(), aEnableRealTimeSpell);
}

/**
 * All eight arguments go to one VtblCall in this order: action, selection, then the previous
 * start, new start and end positions, each given as a node followed by an offset.
 */
public int SpellCheckAfterEditorChange(int aAction, int aSelection, int aPreviousStartParent, int aPreviousStartOffset, int aStartParent, int aStartOffset, int aEndParent, int aEndOffset) {
	return XPCOM.VtblCall(LAST_METHOD_ID - 9, getAddress(), aAction, aSelection, aPreviousStartParent, aPreviousStartOffset, aStartParent, aStartOffset, aEndParent, aEndOffset);
}

public int SpellCheckRange(int aRange) {
	return XPCOM.VtblCall(LAST_METHOD_ID - 8, getAddress(), aRange);
}

/**
 * The node and offset are passed as given, and aNewword[0] receives the result.
 */
public int GetMisspelledWord(int aNode, int aOffset, int[] aNewword) {
	return XPCOM.VtblCall(LAST_METHOD_ID - 7, getAddress(), aNode, aOffset, aNewword);
}

public int ReplaceWord(int aNode, int aOffset, int aNewword) {
	return XPCOM.VtblCall(LAST_METHOD_ID - 6, getAddress(), aNode, aOffset, aNewword);
}

public int AddWordToDictionary(int aWord) {
	return XPCOM.VtblCall(LAST_METHOD_ID - 5, getAddress(), aWord);
}

public int RemoveWordFromDictionary(int aWord) {
	return XPCOM.VtblCall(LAST_METHOD_ID - 4, getAddress(), aWord);
}

public int IgnoreWord(int aWord) {
	return XPCOM.VtblCall(LAST_METHOD_ID - 3, getAddress(), aWord);
}

/**
 * The char[] and aCount are passed separately; aCount is not checked against aWordsToIgnore.length
 * here.
 */
public int IgnoreWords(char[] aWordsToIgnore, int aCount) {
	return XPCOM.VtblCall(LAST_METHOD_ID - 2, getAddress(), aWordsToIgnore, aCount);
}

public int UpdateCurrentDictionary() {
	return XPCOM.VtblCall(LAST_METHOD_ID - 1, getAddress());
}

public int GetSpellCheckPending(int[] aPending) {
	return XPCOM.VtblCall(LAST_METHOD_ID - 0, getAddress(), aPending);
}

}
