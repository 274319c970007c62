/*
 * Proxy for a native interface that extends nsISelection with lower-level selection calls. It
 * inherits slots 3 to 24 and adds slots 25 through LAST_METHOD_ID, each forwarding to
 * XPCOM.VtblCall with the wrapped pointer. Because the slot numbering continues the parent's, one
 * wrapper around a pointer to this interface can call both sets of methods. Listener registration
 * takes raw pointers to native listener objects, and several getters return data through
 * one-element arrays.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsISelectionPrivate extends nsISelection {

	/**
	 * Numbering picks up at 25, one past nsISelection's LAST_METHOD_ID of 24.
	 */
	static final int LAST_METHOD_ID = 46;

	public static final String NS_ISELECTIONPRIVATE_IID_STRING = "4d3bb9d5-a259-47ca-b7b7-9b66c6f8b348"; //$NON-NLS-1$
	public static final nsID NS_ISELECTIONPRIVATE_IID = new nsID(NS_ISELECTIONPRIVATE_IID_STRING);

	public static final short ENDOFPRECEDINGLINE = 0;
	public static final short STARTOFNEXTLINE = 1;
	/**
	 * The table selection kinds are sequential codes 0 to 5, not bit flags, so exactly one applies
	 * at a time.
	 */
	public static final int TABLESELECTION_NONE = 0;
	public static final int TABLESELECTION_CELL = 1;
	public static final int TABLESELECTION_ROW = 2;
	public static final int TABLESELECTION_COLUMN = 3;
	public static final int TABLESELECTION_TABLE = 4;
	public static final int TABLESELECTION_ALLCELLS = 5;

	public nsISelectionPrivate(int address) {
		super(address);
	}

	public int GetInterlinePosition(int[] aInterlinePosition) {
		return XPCOM.VtblCall(25, getAddress(), aInterlinePosition);
	}

	public int SetInterlinePosition(int aInterlinePosition) {
		return XPCOM.VtblCall(26, getAddress(), aInterlinePosition);
	}

	public int GetAncestorLimiter(int[] aAncestorLimiter) {
		return XPCOM.VtblCall(27, getAddress(), aAncestorLimiter);
	}

	public int SetAncestorLimiter(int aAncestorLimiter) {
		return XPCOM.VtblCall(28, getAddress(), aAncestorLimiter);
	}

	/**
	 * Both calls take no arguments; the two slots are adjacent, 29 and 30.
	 */
	public int StartBatchChanges() {
		return XPCOM.VtblCall(29, getAddress());
	}

	public int EndBatchChanges() {
		return XPCOM.VtblCall(30, getAddress());
	}

	/**
	 * formatType arrives as a byte array that the caller has already encoded; _retval is passed by
	 * value, not through an array.
	 */
	public int ToStringWithFormat(byte[] formatType, int flags, int wrapColumn, int _retval) {
		return XPCOM.VtblCall(31, getAddress(), formatType, flags, wrapColumn, _retval);
	}

	/**
	 * newListener is a native listener pointer; RemoveSelectionListener, at the next slot, takes
	 * the same kind of pointer.
	 */
	public int AddSelectionListener(int newListener) { // nsISelectionListener
		return XPCOM.VtblCall(32, getAddress(), newListener);
	}

	public int RemoveSelectionListener(int listenerToRemove) { // nsISelectionListener
		return XPCOM.VtblCall(33, getAddress(), listenerToRemove);
	}

	/**
	 * aDOMNode is a native node pointer; aTableSelectionType[0] receives one of the
	 * TABLESELECTION_* codes.
	 */
	public int GetTableSelectionType(int aDOMNode, int[] aTableSelectionType) {
		return XPCOM.VtblCall(34, getAddress(), aDOMNode, aTableSelectionType);
	}

	public int GetCanCacheFrameOffset(int[] aCanCacheFrameOffset) {
		return XPCOM.VtblCall(35, getAddress(), aCanCacheFrameOffset);
	}

	public int SetCanCacheFrameOffset(int aCanCacheFrameOffset) {
		return XPCOM.VtblCall(36, getAddress(), aCanCacheFrameOffset);
	}

	public int GetCachedFrameOffset(int aFrame, int inOffset, int aOffset) {
		return XPCOM.VtblCall(37, getAddress(), aFrame, inOffset, aOffset);
	}

	public int SetTextRangeStyle(int isSelected, int isStyleDefined) {
		return XPCOM.VtblCall(38, getAddress(), isSelected, isStyleDefined);
	}

	public int GetSelectionDirection(int[] dir) {
		return XPCOM.VtblCall(39, getAddress(), dir);
	}

	public void SetSelectionDirection(int dir) {
		XPCOM.VtblCall(40, getAddress(), dir);
	}

	public int GetType(short[] selection) {
		return XPCOM.VtblCall(41, getAddress(), selection);
	}

	/**
	 * Returns ranges and their count through arrays and takes allowAdjacent as an int boolean.
	 * GetRangesForIntervalArray, at the next slot, instead takes ranges as a single int and
	 * returns no count.
	 */
	public int GetRangesForInterval(int beginNode, int beginOffset, int endNode, int endOffset, int allowAdjacent, int[] ranges, int[] count) {
		return XPCOM.VtblCall(42, getAddress(), beginNode, beginOffset, endNode, endOffset, allowAdjacent, ranges, count);
	}

	public int GetRangesForIntervalArray(int beginNode, int beginOffset, int endNode, int endOffset, int allowAdjacent, int ranges) {
		return XPCOM.VtblCall(43, getAddress(), beginNode, beginOffset, endNode, endOffset, allowAdjacent, ranges);
	}

	/**
	 * The percentages are shorts here but ints in ScrollIntoViewInternal, and the first argument
	 * here is a selection type, whereas there it is a region.
	 */
	public int ScrollIntoView(short type, int isSynchronous, short vPercent, short hPercent) {
		return XPCOM.VtblCall(44, getAddress(), type, isSynchronous, vPercent, hPercent);
	}

	public int ScrollIntoViewInternal(short aRegion, int aIsSynchronous, int aVPercent, int aHPercent) {
		return XPCOM.VtblCall(45, getAddress(), aRegion, aIsSynchronous, aVPercent, aHPercent);
	}

	public int SelectionLanguageChange(int langRTL) {
		return XPCOM.VtblCall(46, getAddress(), langRTL);
	}
}
