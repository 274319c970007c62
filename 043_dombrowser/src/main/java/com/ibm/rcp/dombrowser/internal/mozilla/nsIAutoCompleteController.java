package com.ibm.rcp.dombrowser.internal.mozilla;

/**
 * Java view of a native nsIAutoCompleteController object. Each method forwards to a fixed vtable
 * slot counted from the end of nsISupports, so the slot order must follow the interface
 * declaration exactly.
 */
public class nsIAutoCompleteController extends nsISupports {

/**
 * This is the highest slot the class uses, 22 past the nsISupports slots. A subclass would number
 * its own slots from here.
 */
static final int LAST_METHOD_ID = nsISupports.LAST_METHOD_ID + 22;

	/**
	 * Must match the native interface identifier exactly, or queries for this interface will not
	 * find it.
	 */
	public static final String NS_IAUTOCOMPLETECONTROLLER_IID_STRING = "ff9f8465-204a-47a6-b3c9-0628b3856684"; //$NON-NLS-1$
	public static final nsID NS_IAUTOCOMPLETECONTROLLER_IID= new nsID(NS_IAUTOCOMPLETECONTROLLER_IID_STRING);

	/**
	 * Values read back through GetSearchStatus. They mirror native constants and must not be
	 * renumbered.
	 */
	public static final short STATUS_NONE            = 1;
	public static final short STATUS_SEARCHING       = 2;
	public static final short STATUS_COMPLETE_NO_MATCH  = 3;
	public static final short STATUS_COMPLETE_MATCH = 4;
/**
 * The native object pointer is held as an int, so it must fit in 32 bits.
 */
public nsIAutoCompleteController(int address) {
	super(address);
}

/* [noscript] readonly attribute nsIAutoCompleteInput input; */
public int GetInput(int[] _retval) {
	// Every method returns the native result code. Output values are written to element 0 of the
	// array passed in.
	return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 1, getAddress(), _retval);
}

/* [noscript] void setInput (in nsIAutoCompleteInput input); */
public int SetInput(int input) {
	return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 2, getAddress(), input);
}

/* readonly attribute short searchStatus; */
public int GetSearchStatus(short[] aSearchStatus) {
	return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 3, getAddress(), aSearchStatus);
}

/* readonly attribute unsigned long matchCount; */
public int GetMatchCount(int[] aMatchCount) {
	return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 4, getAddress(), aMatchCount);
}

/* void startSearch (in AString searchString); */
public int StartSearch(int searchString) {
	// searchString is the address of a native string object, not a Java String.
	return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 5, getAddress(), searchString);
}

/* void stopSearch (); */
public int StopSearch() {
	return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 6, getAddress());
}

/* [noscript] void handleText (); */
public int HandleText() {
	return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 7, getAddress());
}

/* boolean handleEnter (in boolean aIsPopupSelection); */
public int HandleEnter(int aIsPopupSelection, int[] _retval) {
	// The boolean argument crosses as an int, and the answer lands in _retval[0].
	return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 8, getAddress(), aIsPopupSelection, _retval);
}

/* boolean handleEscape (); */
public int HandleEscape(int[] _retval) {
	return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 9, getAddress(), _retval);
}

/* [noscript] void handleStartComposition (); */
public int HandleStartComposition() {
	return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 10, getAddress());
}

/* [noscript] void handleEndComposition (); */
public int HandleEndComposition() {
	return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 11, getAddress());
}

/* [noscript] void handleTab (); */
public int HandleTab() {
	return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 12, getAddress());
}

/* boolean handleKeyNavigation (in PRUint32 key); */
public int HandleKeyNavigation(int key, int[] _retval) {
	return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 13, getAddress(), key, _retval);
}

/* [noscript] void handleDelete (out boolean retval); */
public int HandleDelete(int[] retval) {
	return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 14, getAddress(), retval);
}

/* AString getValueAt (in long index); */
public int GetValueAt(int index, int _retval) {
	// The index is not range-checked here, so keep it below the count from GetMatchCount. _retval
	// is the address of a native string that receives the value.
	return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 15, getAddress(), index, _retval);
}

/* AString getLabelAt (in long index); */
public int GetLabelAt(int index, int _retval) {
	return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 16, getAddress(), index, _retval);
}

/* AString getCommentAt (in long index); */
public int GetCommentAt(int index, int _retval) {
	return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 17, getAddress(), index, _retval);
}

/* AString getStyleAt (in long index); */
public int GetStyleAt(int index, int _retval) {
	return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 18, getAddress(), index, _retval);
}

/* AString getImageAt (in long index); */
public int GetImageAt(int index, int _retval) {
	return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 19, getAddress(), index, _retval);
}


/* AString getFinalCompleteValueAt (in long index); */
public int GetFinalCompleteValueAt(int index, int _retval) {
	return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 20, getAddress(), index, _retval);
}

/* attribute AString searchString; */
public int GetSearchString(int aSearchString) {
	// Slots 21 and 22 are the getter and setter of one attribute, and swapping them calls the
	// wrong function.
	return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 21, getAddress(), aSearchString);
}
public int SetSearchString(int aSearchString) {
	return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 22, getAddress(), aSearchString);
}
}
