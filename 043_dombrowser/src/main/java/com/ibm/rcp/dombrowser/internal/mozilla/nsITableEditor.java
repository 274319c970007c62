/*
 * Wraps a native table-editor object by its address and maps each native method to a Java method.
 * Each method calls XPCOM.VtblCall with a fixed vtable slot and the address from getAddress().
 * Slots run from 3 to 32 in declaration order, one per method, and LAST_METHOD_ID holds the
 * highest of them. No state is kept in Java beyond the inherited address, so each call stands
 * alone. Where a method has values to hand back, it takes int[] parameters for them, and the int
 * it returns is the native call's own result.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsITableEditor extends nsISupports {

	/**
	 * Equals the slot of GetNextSelectedCell, the last method, so it must change whenever a method
	 * is added or renumbered.
	 */
	static final int LAST_METHOD_ID = 32;

	/**
	 * Three distinct codes, 0, 1 and 2, declared short; they widen to int without a cast when
	 * passed to any int parameter here.
	 */
	public static final short eNoSearch = 0x0;
	public static final short ePreviousColumn = 0x1;
	public static final short ePreviousRow = 0x2;

	public static final String NS_ITABLEEDITOR_IID_STRING = "4805e684-49b9-11d3-9ce4-ed60bd6cb5bc";
	/**
	 * Built once, when the class loads, from the string form above, so the two constants must be
	 * edited together.
	 */
	public static final nsID NS_ITABLEEDITOR_IID = new nsID(NS_ITABLEEDITOR_IID_STRING);

	/**
	 * Every method below reads this address back through getAddress(), so each wrapper is only as
	 * usable as the pointer given here.
	 */
	public nsITableEditor(int address) {
		super(address);
	}

	/**
	 * Slot 3 is the first one this class uses, and both ints go to the native side unchanged.
	 */
	public int InsertTableCell(int aNumberOfCellsToInsert, int aInsertAfterSelection) {
		return XPCOM.VtblCall(3, getAddress(), aNumberOfCellsToInsert, aInsertAfterSelection);
	}

	public int InsertTableColumn(int aNumberOfColumnsToInsert, int aInsertAfterSelectedCell) {
		return XPCOM.VtblCall(4, getAddress(), aNumberOfColumnsToInsert, aInsertAfterSelectedCell);
	}

	public int InsertTableRow(int aNumberOfRowsToInsert, int aInsertAfterSelectedRow) {
		return XPCOM.VtblCall(5, getAddress(), aNumberOfRowsToInsert, aInsertAfterSelectedRow);
	}

	public int DeleteTable() {
		return XPCOM.VtblCall(6, getAddress());
	}

	public int DeleteTableCellContents() {
		return XPCOM.VtblCall(7, getAddress());
	}

	public int DeleteTableCell(int aNumberOfCellsToDelete) {
		return XPCOM.VtblCall(8, getAddress(), aNumberOfCellsToDelete);
	}

	public int DeleteTableColumn(int aNumberOfColumnsToDelete) {
		return XPCOM.VtblCall(9, getAddress(), aNumberOfColumnsToDelete);
	}

	public int DeleteTableRow(int aNumberOfRowsToDelete) {
		return XPCOM.VtblCall(10, getAddress(), aNumberOfRowsToDelete);
	}

	public int SelectTableCell() {
		return XPCOM.VtblCall(11, getAddress());
	}

	public int SelectBlockOfCells(int aStartCell, int aEndCell) {
		return XPCOM.VtblCall(12, getAddress(), aStartCell, aEndCell);
	}

	public int SelectTableRow() {
		return XPCOM.VtblCall(13, getAddress());
	}

	public int SelectTableColumn() {
		return XPCOM.VtblCall(14, getAddress());
	}

	public int SelectTable() {
		return XPCOM.VtblCall(15, getAddress());
	}

	public int SelectAllTableCells() {
		return XPCOM.VtblCall(16, getAddress());
	}

	/**
	 * aSourceCell goes in as a plain handle, while aNewCell is an array so that a value can come
	 * back in it.
	 */
	public int SwitchTableCellHeaderType(int aSourceCell, int[] aNewCell) {
		return XPCOM.VtblCall(17, getAddress(), aSourceCell, aNewCell);
	}

	public int JoinTableCells(int aMergeNonContiguousContents) {
		return XPCOM.VtblCall(18, getAddress(), aMergeNonContiguousContents);
	}

	public int SplitTableCell() {
		return XPCOM.VtblCall(19, getAddress());
	}

	public int NormalizeTable(int aTable) {
		return XPCOM.VtblCall(20, getAddress(), aTable);
	}

	/**
	 * VtblCall passes its arguments by position, so the row array must stay ahead of the column
	 * array to match the native signature.
	 */
	public int GetCellIndexes(int aCell, int[] aRowIndex, int[] aColIndex) {
		return XPCOM.VtblCall(21, getAddress(), aCell, aRowIndex, aColIndex);
	}

	public int GetTableSize(int aTable, int[] aRowCount, int[] aColCount) {
		return XPCOM.VtblCall(22, getAddress(), aTable, aRowCount, aColCount);
	}

	public int GetCellAt(int aTableElement, int aRowIndex, int aColIndex, int[] _retval) {
		return XPCOM.VtblCall(23, getAddress(), aTableElement, aRowIndex, aColIndex, _retval);
	}

	/**
	 * Slot 24 takes the most arguments in this class: three int inputs, then eight output arrays,
	 * all forwarded in the order written.
	 */
	public int GetCellDataAt(int aTable, int aRowIndex, int aColumnIndex, int[] aCell, int[] aStartRowIndex, int[] aStartColIndex, int[] aRowSpan, int[] aColSpan, int[] aActualRowSpan, int[] aActualColSpan, int[] aIsSelected) {
		return XPCOM.VtblCall(24, getAddress(), aTable, aRowIndex, aColumnIndex, aCell, aStartRowIndex, aStartColIndex, aRowSpan, aColSpan, aActualRowSpan, aActualColSpan, aIsSelected);
	}

	public int GetFirstRow(int aTableElement, int[] _retval) {
		return XPCOM.VtblCall(25, getAddress(), aTableElement, _retval);
	}

	public int GetNextRow(int aCurrentRowElement, int[] _retval) {
		return XPCOM.VtblCall(26, getAddress(), aCurrentRowElement, _retval);
	}

	/**
	 * All five arguments are plain ints and none is an array, so only the call's result comes
	 * back.
	 */
	public int SetSelectionAfterTableEdit(int aTable, int aRow, int aCol, int aDirection, int aSelected) {
		return XPCOM.VtblCall(27, getAddress(), aTable, aRow, aCol, aDirection, aSelected);
	}

	public int GetSelectedOrParentTableElement(int aTagName, int[] aSelectedCount, int[] _retval) {
		return XPCOM.VtblCall(28, getAddress(), aTagName, aSelectedCount, _retval);
	}

	public int GetSelectedCellsType(int aElement, int[] aSelectionType) {
		return XPCOM.VtblCall(29, getAddress(), aElement, aSelectionType);
	}

	/**
	 * Has the same shape as GetNextSelectedCell on slot 32: a result array first, then a
	 * range-type array.
	 */
	public int GetFirstSelectedCell(int[] _retval, int[] rangeType) {
		return XPCOM.VtblCall(30, getAddress(), _retval, rangeType);
	}

	public int GetFirstSelectedCellInTable(int[] aRowIndex, int[] aColIndex, int[] _retval) {
		return XPCOM.VtblCall(31, getAddress(), aRowIndex, aColIndex, _retval);
	}

	public int GetNextSelectedCell(int[] _retval, int[] rangeType) {
		return XPCOM.VtblCall(32, getAddress(), _retval, rangeType);
	}
}
