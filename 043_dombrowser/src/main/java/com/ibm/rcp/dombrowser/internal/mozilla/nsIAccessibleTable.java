/*
 * Exposes a native accessible table interface to Java by forwarding each call through
 * XPCOM.VtblCall, with a fixed vtable slot, the wrapped object's address and the arguments.
 * Results come back through one-element int arrays that the native side writes into, while the int
 * return value is the call's status code. Slots start at 3, after the three inherited nsISupports
 * slots, and LAST_METHOD_ID marks the final slot.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsIAccessibleTable extends nsISupports {

/**
 * Equals the highest slot used below, 30, the slot of IsProbablyForLayout.
 */
static final int LAST_METHOD_ID = 30;
public static final String NS_IACCESSIBLETABLE_IID_STRING = "cb0bf7b9-117e-40e2-9e46-189c3d43ce4a";
public static final nsID NS_IACCESSIBLETABLE_IID = new nsID(NS_IACCESSIBLETABLE_IID_STRING);

public nsIAccessibleTable(int address) {
	super(address);
}

/**
 * Each slot number is tied to the native method order, not to the order of the Java methods, so
 * changing a number calls a different native method. aCaption needs at least one element, and
 * element 0 receives the result.
 */
public int GetCaption (int[] aCaption) {
	return XPCOM.VtblCall(3, getAddress(), aCaption);
}

/**
 * Takes a plain int instead of an array, so the caller passes the address of native memory that
 * the callee fills and the text never lands in a Java array. GetColumnDescription and
 * GetRowDescription follow the same pattern.
 */
public int GetSummary (int aSummary) {
	return XPCOM.VtblCall(4, getAddress(), aSummary);
}

public int GetColumnCount (int[] aColumnCount) {
	return XPCOM.VtblCall(5, getAddress(), aColumnCount);
}

public int GetRowCount (int[] aRowCount) {
	return XPCOM.VtblCall(6, getAddress(), aRowCount);
}

public int GetCellAt (int aRow, int aColumn, int[] aAccessible) {
	return XPCOM.VtblCall(7, getAddress(), aRow, aColumn, aAccessible);
}

public int GetCellIndexAt (int aRow, int aColumn, int[] aIndex) {
	return XPCOM.VtblCall(8, getAddress(), aRow, aColumn, aIndex);
}

public int GetColumnIndexAt (int aCellIndex, int[] aColumnIndex) {
	return XPCOM.VtblCall(9, getAddress(), aCellIndex, aColumnIndex);
}

public int GetRowIndexAt (int aCellIndex, int[] aRowIndex) {
	return XPCOM.VtblCall(10, getAddress(), aCellIndex, aRowIndex);
}

/**
 * One call fills two outputs for the same cell index: the row goes into aRowIndex[0] and the
 * column into aColumnIndex[0].
 */
public int GetRowAndColumnIndicesAt (int aCellIndex, int[] aRowIndex, int[] aColumnIndex) {
	return XPCOM.VtblCall(11, getAddress(), aCellIndex, aRowIndex, aColumnIndex);
}

public int GetColumnExtentAt (int aRow, int aColumn, int[] aExtentCount) {
	return XPCOM.VtblCall(12, getAddress(), aRow, aColumn, aExtentCount);
}

public int GetRowExtentAt (int aRow, int aColumn, int[] aExtentCount) {
	return XPCOM.VtblCall(13, getAddress(), aRow, aColumn, aExtentCount);
}

public int GetColumnDescription (int aColumn, int aDescription) {
	return XPCOM.VtblCall(14, getAddress(), aColumn, aDescription);
}

public int GetRowDescription (int aRow, int aDescription) {
	return XPCOM.VtblCall(15, getAddress(), aRow, aDescription);
}

public int IsColumnSelected (int aColumn, int[] aSelected) {
	return XPCOM.VtblCall(16, getAddress(), aColumn, aSelected);
}

public int IsRowSelected (int aRow, int[] aSelected) {
	return XPCOM.VtblCall(17, getAddress(), aRow, aSelected);
}

public int IsCellSelected (int aRow, int aColumn, int[] aSelected) {
	return XPCOM.VtblCall(18, getAddress(), aRow, aColumn, aSelected);
}

public int GetSelectedCellCount (int[] aSelectedCellCount) {
	return XPCOM.VtblCall(19, getAddress(), aSelectedCellCount);
}

public int GetSelectedColumnCount (int[] aSelectedColumnCount) {
	return XPCOM.VtblCall(20, getAddress(), aSelectedColumnCount);
}

public int GetSelectedRowCount (int[] aSelectedRowCount) {
	return XPCOM.VtblCall(21, getAddress(), aSelectedRowCount);
}

public int GetSelectedCells (int[] aCells) {
	return XPCOM.VtblCall(22, getAddress(), aCells);
}

/**
 * Both arrays are written by this one native call, so each must have at least one element.
 */
public int GetSelectedCellIndices (int[] aCellsArray, int[] nums) {
	return XPCOM.VtblCall(23, getAddress(), aCellsArray, nums);
}

public int GetSelectedColumnIndices (int[] aColumnsArray, int[] nums) {
	return XPCOM.VtblCall(24, getAddress(), aColumnsArray, nums);
}

public int GetSelectedRowIndices (int[] aRowsArray, int[] nums) {
	return XPCOM.VtblCall(25, getAddress(), aRowsArray, nums);
}

/**
 * Unlike the getters, these four calls change the selection and take only a row or column index,
 * returning just the status code.
 */
public int SelectRow (int aRow) {
	return XPCOM.VtblCall(26, getAddress(), aRow);
}

public int SelectColumn (int aColumn) {
	return XPCOM.VtblCall(27, getAddress(), aColumn);
}

public int UnselectRow (int aRow) {
	return XPCOM.VtblCall(28, getAddress(), aRow);
}

public int UnselectColumn (int aColumn) {
	return XPCOM.VtblCall(29, getAddress(), aColumn);
}

public int IsProbablyForLayout (int[] aResult) {
	return XPCOM.VtblCall(30, getAddress(), aResult);
}

}
