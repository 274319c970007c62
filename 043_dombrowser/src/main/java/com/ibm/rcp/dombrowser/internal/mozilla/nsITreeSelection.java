/*
 * Wraps a native tree selection by address. Its methods query and change which rows are selected,
 * walk the selection as ranges through GetRangeCount and GetRangeAt, and get or set the current
 * index, current column and event suppression. Each method forwards to XPCOM.VtblCall at a slot
 * from 3 to 26 and returns the int status.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

/**
 * @api2swt
 */
public class nsITreeSelection  extends nsISupports {
	static final int LAST_METHOD_ID = 26;
	public static final String NS_ITREESELECTION_IID_STRING = "ab6fe746-300b-4ab4-abb9-1c0e3977874c"; //$NON-NLS-1$
	public static final nsID NS_ITREESELECTION_IID = new nsID(NS_ITREESELECTION_IID_STRING);
	
public nsITreeSelection(int address) {
	super(address);
}

public int GetTree(int[] aTree) {
	return XPCOM.VtblCall(3, getAddress(), aTree);
}

public int SetTree(int aTree) {
	return XPCOM.VtblCall(4, getAddress(), aTree);
}

public int GetSingle(int[] aSingle) {
	return XPCOM.VtblCall(5, getAddress(), aSingle);
}

public int GetCount(int[] aCount) {
	return XPCOM.VtblCall(6, getAddress(), aCount);
}

public int IsSelected(int row, int[] _retval) {
	return XPCOM.VtblCall(7, getAddress(), row, _retval);
}

public int Select(int aIndex) {
	return XPCOM.VtblCall(8, getAddress(), aIndex);
}

/**
 * aMsec is forwarded as an int alongside the index, in one call to slot 9.
 */
public int TimedSelect(int aIndex, int aMsec) {
	return XPCOM.VtblCall(9, getAddress(), aIndex, aMsec);
}

public int ToggleSelect(int aIndex) {
	return XPCOM.VtblCall(10, getAddress(), aIndex);
}

/**
 * aAugment travels as an int, not a Java boolean, like the other flag arguments in this class.
 */
public int RangedSelect(int aStartIndex, int aEndIndex, int aAugment) {
	return XPCOM.VtblCall(11, getAddress(), aStartIndex, aEndIndex, aAugment);
}

public int ClearRange(int aStartIndex, int aEndIndex) {
	return XPCOM.VtblCall(12, getAddress(), aStartIndex, aEndIndex);
}

public int ClearSelection() {
	return XPCOM.VtblCall(13, getAddress());
}

public int InvertSelection() {
	return XPCOM.VtblCall(14, getAddress());
}

public int SelectAll() {
	return XPCOM.VtblCall(15, getAddress());
}

public int GetRangeCount(int[] aCount) {
	return XPCOM.VtblCall(16, getAddress(), aCount);
}

/**
 * Each call fills aMin and aMax for range i. Because i is passed unchecked, callers keep it below
 * the count from GetRangeCount.
 */
public int GetRangeAt(int i, int[] aMin, int[] aMax) {
	return XPCOM.VtblCall(17, getAddress(), i, aMin, aMax);
}

public int InvalidateSelection() {
	return XPCOM.VtblCall(18, getAddress());
}

/**
 * aIndex and aCount are forwarded as given, with no adjustment in Java.
 */
public int AdjustSelection(int aIndex, int aCount) {
	return XPCOM.VtblCall(19, getAddress(), aIndex, aCount);
}

public int GetSelectEventsSuppressed(int[] aSelectEventsSuppressed) {
	return XPCOM.VtblCall(20, getAddress(), aSelectEventsSuppressed);
}

/**
 * The flag goes in as an int, and GetSelectEventsSuppressed reads it back through an array.
 */
public int SetSelectEventsSuppressed(int aSelectEventsSuppressed) {
	return XPCOM.VtblCall(21, getAddress(), aSelectEventsSuppressed);
}

public int GetCurrentIndex(int[] aCurrentIndex) {
	return XPCOM.VtblCall(22, getAddress(), aCurrentIndex);
}

public int SetCurrentIndex(int aCurrentIndex) {
	return XPCOM.VtblCall(23, getAddress(), aCurrentIndex);
}

public int GetCurrentColumn(int[] aCurrentColumn) {
	return XPCOM.VtblCall(24, getAddress(), aCurrentColumn);
}

public int SetCurrentColumn(int aCurrentColumn) {
	return XPCOM.VtblCall(25, getAddress(), aCurrentColumn);
}

public int GetShiftSelectPivot(int[] aShiftSelectPivot) {
	return XPCOM.VtblCall(26, getAddress(), aShiftSelectPivot);
}

}
