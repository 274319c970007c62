/*
 * Wraps a native tree box object by address. It covers column and view access, row geometry,
 * scrolling, invalidation, hit testing and update batching. Every method passes the wrapped
 * address, a fixed slot from 3 to 37 and its arguments to XPCOM.VtblCall and returns the int
 * status, and getters fill the caller's arrays. No argument is checked on the Java side, so row
 * numbers and handles reach native code exactly as given.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

/**
 * @api2swt
 */
public class nsITreeBoxObject  extends nsISupports {
	/**
	 * Matches the highest slot passed below (37, ClearStyleAndImageCaches).
	 */
	static final int LAST_METHOD_ID = 37;
	public static final String NS_ITREEBOXOBJECT_IID_STRING = "f3da0c5e-51f5-45f0-b2cd-6be3ab6847ae"; //$NON-NLS-1$
	public static final nsID NS_ITREEBOXOBJECT_IID = new nsID(NS_ITREEBOXOBJECT_IID_STRING);

public nsITreeBoxObject(int address) {
	super(address);
}

public int GetColumns(int[] aColumns) {
	return XPCOM.VtblCall(3, getAddress(), aColumns);
}

public int GetView(int[] aView) {
	return XPCOM.VtblCall(4, getAddress(), aView);
}

public int SetView(int aView) {
	return XPCOM.VtblCall(5, getAddress(), aView);
}

public int GetFocused(int[] aFocused) {
	return XPCOM.VtblCall(6, getAddress(), aFocused);
}

public int SetFocused(int aFocused) {
	return XPCOM.VtblCall(7, getAddress(), aFocused);
}

public int GetTreeBody(int[] aTreeBody) {
	return XPCOM.VtblCall(8, getAddress(), aTreeBody);
}

public int GetRowHeight(int[] aRowHeight) {
	return XPCOM.VtblCall(9, getAddress(), aRowHeight);
}

public int GetRowWidth(int[] aRowWidth) {
	return XPCOM.VtblCall(10, getAddress(), aRowWidth);
}

public int GetHorizontalPosition(int[] aHorizontalPosition) {
	return XPCOM.VtblCall(11, getAddress(), aHorizontalPosition);
}

public int GetSelectionRegion(int[] aSelectionRegion) {
	return XPCOM.VtblCall(12, getAddress(), aSelectionRegion);
}

public int GetFirstVisibleRow(int[] aFirstVisibleRow) {
	return XPCOM.VtblCall(13, getAddress(), aFirstVisibleRow);
}

public int GetLastVisibleRow(int[] aLastVisibleRow) {
	return XPCOM.VtblCall(14, getAddress(), aLastVisibleRow);
}

public int GetPageLength(int[] aPageLength) {
	return XPCOM.VtblCall(15, getAddress(), aPageLength);
}

public int EnsureRowIsVisible(int aRow) {
	return XPCOM.VtblCall(16, getAddress(), aRow);
}

public int EnsureCellIsVisible(int aRow, int aCol) {
	return XPCOM.VtblCall(17, getAddress(), aRow, aCol);
}

/**
 * ScrollToRow, ScrollByLines and ScrollByPages take one int each and use consecutive slots 18 to
 * 20. Signed counts are forwarded unchanged.
 */
public int ScrollToRow(int aRow) {
	return XPCOM.VtblCall(18, getAddress(), aRow);
}

public int ScrollByLines(int aNumLines) {
	return XPCOM.VtblCall(19, getAddress(), aNumLines);
}

public int ScrollByPages(int aNumPages) {
	return XPCOM.VtblCall(20, getAddress(), aNumPages);
}

public int ScrollToCell(int aRow, int aCol) {
	return XPCOM.VtblCall(21, getAddress(), aRow, aCol);
}

public int ScrollToColumn(int aIndex) {
	return XPCOM.VtblCall(22, getAddress(), aIndex);
}

public int ScrollToHorizontalPosition(int aHorizontalPosition) {
	return XPCOM.VtblCall(23, getAddress(), aHorizontalPosition);
}

public int Invalidate() {
	return XPCOM.VtblCall(24, getAddress());
}

public int InvalidateColumn(int aIndex) {
	return XPCOM.VtblCall(25, getAddress(), aIndex);
}

public int InvalidateRow(int aIndex) {
	return XPCOM.VtblCall(26, getAddress(), aIndex);
}

public int InvalidateCell(int aRow, int aCol) {
	return XPCOM.VtblCall(27, getAddress(), aRow, aCol);
}

/**
 * Both bounds go through unchanged, so their order and whether they are inclusive are settled by
 * the native implementation.
 */
public int InvalidateRange(int aStart, int aEnd) {
	return XPCOM.VtblCall(28, getAddress(), aStart, aEnd);
}

public int InvalidateColumnRange(int aStartRow, int aEndRow, int aIndex) {
	return XPCOM.VtblCall(29, getAddress(), aStartRow, aEndRow, aIndex);
}

/**
 * Hit test by coordinates: aX and aY go in by value, and the row comes back in aOut.
 */
public int GetRowAt(int aX, int aY, int[] aOut) {
	return XPCOM.VtblCall(30, getAddress(), aX, aY, aOut);
}

/**
 * Unlike aRow and aCol, which are arrays the call fills, aChildElt is passed as a plain int value.
 */
public int GetCellAt(int aX, int aY, int[] aRow, int[] aCol, int /*long*/ aChildElt) {
	return XPCOM.VtblCall(31, getAddress(), aX, aY, aRow, aCol, aChildElt);
}

/**
 * Three inputs select the cell item and four arrays receive its position and size, so one call
 * returns the whole rectangle.
 */
public int GetCoordsForCellItem(int aRow, int aCol, int aElement, int[] aX, int[] aY, int[] aWidth, int[] aHeight) {
	return XPCOM.VtblCall(32, getAddress(), aRow, aCol, aElement, aX, aY, aWidth, aHeight);
}

public int IsCellCropped(int row, int col, int[] _retval) {
	return XPCOM.VtblCall(33, getAddress(), row, col, _retval);
}

/**
 * Both values are forwarded as given; for example, RowCountChanged(5, -2) passes 5 and -2 straight
 * to slot 34.
 */
public int RowCountChanged(int aIndex, int aDelta) {
	return XPCOM.VtblCall(34, getAddress(), aIndex, aDelta);
}

/**
 * BeginUpdateBatch (35) and EndUpdateBatch (36) are separate calls, and this wrapper keeps no
 * nesting count, so pairing them is up to the caller.
 */
public int BeginUpdateBatch() {
	return XPCOM.VtblCall(35, getAddress());
}

public int EndUpdateBatch() {
	return XPCOM.VtblCall(36, getAddress());
}

public int ClearStyleAndImageCaches() {
	return XPCOM.VtblCall(37, getAddress());
}

}
