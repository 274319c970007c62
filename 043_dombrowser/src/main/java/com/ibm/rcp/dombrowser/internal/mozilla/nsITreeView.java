/*
 * Wraps a native tree-view object held at an integer address and exposes its operations as Java
 * methods. Every method passes a fixed slot number, the address from getAddress and its own
 * arguments to XPCOM.VtblCall, then returns that call's int result unchanged. Nothing is checked
 * or cached on the Java side. Slots run from 3 to 34 in declaration order and continue after the
 * three that nsISupports occupies.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsITreeView extends nsISupports {

	/**
	 * Equals the highest slot any method here uses, which is 34 for PerformActionOnCell; keep it
	 * equal to that slot when adding methods.
	 */
	static final int LAST_METHOD_ID = 34;
	
	public static final String NS_ITREEVIEW_IID_STRING = "091116f0-0bdc-4b32-b9c8-c8d5a37cb088"; //$NON-NLS-1$
	/**
	 * Parsed once from the string above when the class loads, so both forms name the same
	 * interface identifier.
	 */
	public static final nsID NS_ITREEVIEW_IID = new nsID(NS_ITREEVIEW_IID_STRING);
	
	/**
	 * Short codes ordered around zero: before is -1, on is 0 and after is 1. Nothing in this class
	 * reads them, and CanDrop and Drop take their orientation as a plain int.
	 */
	public static final short DROP_BEFORE = -1;
	public static final short DROP_ON = 0;
	public static final short DROP_AFTER = 1;

	/**
	 * These codes start at 1, not 0, so a zero left in the holder passed to GetProgressMode
	 * matches none of them.
	 */
	public static final short PROGRESS_NORMAL = 1;
	public static final short PROGRESS_UNDETERMINED = 2;
	public static final short PROGRESS_NONE = 3;
	
	/**
	 * The address is stored by the nsISupports constructor and read back through getAddress on
	 * every call; nothing here rejects a zero address.
	 */
	public nsITreeView(int address) {
		super(address);
	}

	/**
	 * The count arrives in aRowCount[0]; the int return is the call's status code, not the count.
	 */
	public int GetRowCount(int[] aRowCount) {
		return XPCOM.VtblCall(3, getAddress(), aRowCount);
	}

	public int GetSelection(int[] aSelection) {
		return XPCOM.VtblCall(4, getAddress(), aSelection);
	}

	public int SetSelection(int aSelection) {
		return XPCOM.VtblCall(5, getAddress(), aSelection);
	}

	/**
	 * aProperties goes through as a raw int value, unlike the one-element holders that the Is...
	 * methods fill.
	 */
	public int GetRowProperties(int index, int aProperties) {
		return XPCOM.VtblCall(6, getAddress(), index, aProperties);
	}

	public int GetCellProperties(int row, int idx, int aProperties) {
		return XPCOM.VtblCall(7, getAddress(), row, idx, aProperties);
	}

	public int GetColumnProperties(int idx, int aProperties) {
		return XPCOM.VtblCall(8, getAddress(), idx, aProperties);
	}

	public int IsContainer(int index, int[] _retval) {
		return XPCOM.VtblCall(9, getAddress(), index, _retval);
	}

	public int IsContainerOpen(int index, int[] _retval) {
		return XPCOM.VtblCall(10, getAddress(), index, _retval);
	}

	public int IsContainerEmpty(int index, int[] _retval) {
		return XPCOM.VtblCall(11, getAddress(), index, _retval);
	}

	public int IsSeparator(int index, int[] _retval){
		return XPCOM.VtblCall(12, getAddress(), index, _retval);
	}

	public int IsSorted(int[] _retval) {
		return XPCOM.VtblCall(13, getAddress(), _retval);
	}

	/**
	 * The answer lands in _retval[0], while the return value reports only whether the call itself
	 * succeeded.
	 */
	public int CanDrop(int index, int orientation, int dataTransfer, int[] _retval) {
		return XPCOM.VtblCall(14, getAddress(), index, orientation, dataTransfer, _retval);
	}

	public int Drop(int row, int orientation, int dataTransfer) {
		return XPCOM.VtblCall(15, getAddress(), row, orientation, dataTransfer);
	}
	
	public int GetParentIndex(int rowIndex, int[] _retval) {
		return XPCOM.VtblCall(16, getAddress(), rowIndex, _retval);
	}
	
	public int HasNextSibling(int rowIndex, int afterIndex, int[] _retval) {
		return XPCOM.VtblCall(17, getAddress(), rowIndex, afterIndex, _retval);
	}

	public int GetLevel(int index, int[] _retval){
		return XPCOM.VtblCall(18, getAddress(), index, _retval);
	}

	public int GetImageSrc(int row, int col, int _image) {
		return XPCOM.VtblCall(19, getAddress(), row, col, _image);
	}
	
	public int GetProgressMode(int row, int col, int[] progress) {
		return XPCOM.VtblCall(20, getAddress(), row, col, progress);
	}

	public int GetCellValue(int row, int col, int value){
		return XPCOM.VtblCall(21, getAddress(), row, col, value);
	}

	public int GetCellText(int row, int column, int _retval ){
		return XPCOM.VtblCall(22, getAddress(), row, column, _retval);
	}

	public int SetTree(int tree) {
		return XPCOM.VtblCall(23, getAddress(), tree);
	}

	public int ToggleOpenState(int index) {
		return XPCOM.VtblCall(24, getAddress(), index);
	}

	public int CycleHeader(int col ){
		return XPCOM.VtblCall(25, getAddress(), col);
	}
	
	public int SelectionChanged() {
		return XPCOM.VtblCall(26, getAddress());
	}

	public int CycleCell(int row, int col ){
		return XPCOM.VtblCall(27, getAddress(), row, col);
	}

	public int IsEditable(int row, int col, int[] _retval ){
		return XPCOM.VtblCall(28, getAddress(), row, col, _retval);
	}
	
	public int IsSelectable(int row, int col, int[] _retval ){
		return XPCOM.VtblCall(29, getAddress(), row, col, _retval);
	}

	public int SetCellValue(int row, int col, int value ){
		return XPCOM.VtblCall(30, getAddress(), row, col, value);
	}
	
	public int SetCellText(int row, int col, int value ){
		return XPCOM.VtblCall(31, getAddress(), row, col, value);
	}

	/**
	 * The action name goes through as the char array itself; no conversion or terminator is added
	 * here.
	 */
	public int PerformAction(char[] action) {
		return XPCOM.VtblCall(32, getAddress(), action);
	}
	
	public int PerformActionOnRow(char[] action, int row){
		return XPCOM.VtblCall(33, getAddress(), action, row);
	}

	public int PerformActionOnCell(char[] action, int row, int col){
		return XPCOM.VtblCall(34, getAddress(), action, row, col);
	}
}
