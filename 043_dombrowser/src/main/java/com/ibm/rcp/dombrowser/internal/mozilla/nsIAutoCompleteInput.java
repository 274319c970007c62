/*
 * Wraps a native autocomplete input object by its integer address and forwards each Java method to
 * one numbered slot of that object's method table through XPCOM.VtblCall. Slots run from one past
 * the nsISupports slots up to 38, in declaration order. Each attribute's getter and setter sit in
 * adjacent slots, so reordering or dropping a method would send later calls to the wrong native
 * method. Scalar results come back in element 0 of a one-element array, and strings come back
 * through the address of a string the caller supplies. Every method returns VtblCall's status
 * unchanged.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsIAutoCompleteInput extends nsISupports {

/**
 * Highest slot used here. A subtype numbers its own methods from this value plus one, the way
 * nsIAutoCompleteSimpleResult builds on its parent's constant, so it must stay equal to the last
 * offset used below.
 */
static final int LAST_METHOD_ID = nsISupports.LAST_METHOD_ID + 38;

	/**
	 * Identifier used when asking a native object for this interface; the nsID on the next line is
	 * built from it once, when the class loads.
	 */
	public static final String NS_IAUTOCOMPLETEINPUT_IID_STRING = "B068E70F-F82C-4C12-AD87-82E271C5C180"; //$NON-NLS-1$
	public static final nsID NS_IAUTOCOMPLETEINPUT_IID= new nsID(NS_IAUTOCOMPLETEINPUT_IID_STRING);

/**
 * The address is kept by nsISupports, and getAddress hands it to every call below as the receiver.
 */
public nsIAutoCompleteInput(int address) {
	super(address);
}

/* [noscript] readonly attribute nsIAutoCompletePopup popup; */
public int GetPopup(int[] retval) {
	// On success the popup object's address is written to retval[0], so the array needs at least
	// one element.
	return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 1, getAddress(), retval);
}

/* [noscript] readonly attribute nsIAutoCompleteController controller; */
public int GetController(int[] retval) {
	return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 2, getAddress(), retval);
}

/* [noscript] attribute boolean popupOpen; */
public int GetPopupOpen(int[] aPopupOpen) {
	return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 3, getAddress(), aPopupOpen);
}
/**
 * The native boolean crosses as a Java int, and the getter in slot 3 reads back the flag that this
 * slot writes.
 */
public int SetPopupOpen(int aPopupOpen) {
	return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 4, getAddress(), aPopupOpen);
}

/* [noscript] attribute boolean disableAutoComplete; */
public int GetDisableAutoComplete(int[] aDisableAutoComplete) {
	return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 5, getAddress(), aDisableAutoComplete);
}
public int SetDisableAutoComplete(int aDisableAutoComplete) {
	return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 6, getAddress(), aDisableAutoComplete);
}

/* [noscript] attribute boolean completeDefaultIndex; */
public int GetCompleteDefaultIndex(int[] aCompleteDefaultIndex) {
	return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 7, getAddress(), aCompleteDefaultIndex);
}
public int SetCompleteDefaultIndex(int aCompleteDefaultIndex) {
	return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 8, getAddress(), aCompleteDefaultIndex);
}

/* [noscript] attribute boolean completeSelectedIndex; */
public int GetCompleteSelectedIndex(int[] aCompleteSelectedIndex) {
	return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 9, getAddress(), aCompleteSelectedIndex);
}
public int SetCompleteSelectedIndex(int aCompleteSelectedIndex) {
	return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 10, getAddress(), aCompleteSelectedIndex);
}

/* [noscript] attribute boolean forceComplete; */
public int GetForceComplete(int[] aForceComplete) {
	return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 11, getAddress(), aForceComplete);
}
public int SetForceComplete(int aForceComplete) {
	return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 12, getAddress(), aForceComplete);
}

/* attribute unsigned long minResultsForPopup; */
public int GetMinResultsForPopup(int[] aMinResultsForPopup) {
	// The native count is unsigned but stored in a signed int, so 2147483648 would read back as
	// -2147483648.
	return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 13, getAddress(), aMinResultsForPopup);
}
public int SetMinResultsForPopup(int aMinResultsForPopup) {
	return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 14, getAddress(), aMinResultsForPopup);
}

/* attribute unsigned long maxRows; */
public int GetMaxRows(int[] aMaxRows) {
	return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 15, getAddress(), aMaxRows);
}
public int SetMaxRows(int aMaxRows) {
	return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 16, getAddress(), aMaxRows);
}

/* attribute boolean showCommentColumn; */
public int GetShowCommentColumn(int[] aShowCommentColumn) {
	return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 17, getAddress(), aShowCommentColumn);
}
public int SetShowCommentColumn(int aShowCommentColumn) {
	return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 18, getAddress(), aShowCommentColumn);
}

/* attribute boolean showImageColumn; */
public int GetShowImageColumn(int[] aShowImageColumn) {
	return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 19, getAddress(), aShowImageColumn);
}
public int SetShowImageColumn(int aShowImageColumn) {
	return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 20, getAddress(), aShowImageColumn);
}

/* [noscript] attribute long timeout; */
public int GetTimeout(int[] aTimeout) {
	return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 21, getAddress(), aTimeout);
}
/**
 * The native long is signed, so every Java int value maps across unchanged.
 */
public int SetTimeout(int aTimeout) {
	return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 22, getAddress(), aTimeout);
}

/* attribute AString searchParam; */
public int GetSearchParam(int aSearchParam) {
	// Takes the address of an existing string object that the native side fills, not an int[], so
	// the string must be created before the call.
	return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 23, getAddress(), aSearchParam);
}
public int SetSearchParam(int aSearchParam) {
	return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 24, getAddress(), aSearchParam);
}

/* readonly attribute unsigned long searchCount; */
public int GetSearchCount(int[] aSearchCount) {
	return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 25, getAddress(), aSearchCount);
}

/* AString getSearchAt (in unsigned long index); */
public int GetSearchAt(int index, int _retval) {
	// The native index is unsigned, so a negative Java int such as -1 arrives as a very large
	// index rather than as a negative one.
	return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 26, getAddress(), index, _retval);
}

/* attribute AString textValue; */
public int GetTextValue(int aTextValue) {
	return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 27, getAddress(), aTextValue);
}
public int SetTextValue(int aTextValue) {
	return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 28, getAddress(), aTextValue);
}

/* [noscript] readonly attribute long selectionStart; */
public int GetSelectionStart(int[] aSelectionStart) {
	return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 29, getAddress(), aSelectionStart);
}

/* [noscript] readonly attribute long selectionEnd; */
public int GetSelectionEnd(int[] aSelectionEnd) {
	return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 30, getAddress(), aSelectionEnd);
}

/* [noscript] void selectTextRange(in long startIndex, in long endIndex); */
public int SelectTextRange(int startIdx, int endIdx) {
	// Start and end indexes go in that order, and the getters in slots 29 and 30 report the range
	// that this call sets.
	return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 31, getAddress(), startIdx, endIdx);
}

/* [noscript] void onSearchBegin (); */
public int OnSearchBegin() {
	return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 32, getAddress());
}

/* void onSearchComplete (); */
public int OnSearchComplete() {
	return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 33, getAddress());
}

/* [noscript] void onTextEntered (out boolean retval); */
public int OnTextEntered(int[] retval) {
	// The boolean outcome comes back in retval[0], because the method's own return value is
	// already taken by the status code.
	return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 34, getAddress(), retval);
}

/* [noscript] void onTextReverted (out boolean retval); */
public int OnTextReverted(int[] retval) {
	return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 35, getAddress(), retval);
}

/* [noscript] readonly attribute boolean consumeRollupEvent; */
public int GetConsumeRollupEvent(int[] aConsumeRollupEvent) {
	return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 36, getAddress(), aConsumeRollupEvent);
}

/* readonly attribute boolean inPrivateContext; */
public int GetInPrivateContext(int[] aInPrivateContext) {
	return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 37, getAddress(), aInPrivateContext);
}


/* readonly attribute boolean noRollupOnCaretMove; */
public int GetNoRollupOnCaretMove(int[] aNoRollupOnCaretMove) {
	// Last slot, matching the offset 38 in LAST_METHOD_ID above.
	return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 38, getAddress(), aNoRollupOnCaretMove);
}

}
