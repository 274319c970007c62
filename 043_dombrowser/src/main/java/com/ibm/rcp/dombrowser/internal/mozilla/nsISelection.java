/*
 * Java-side proxy for a native XPCOM selection object. Each method forwards to XPCOM.VtblCall with
 * a fixed vtable slot, the wrapped pointer from getAddress() and its own arguments, and returns
 * the native status code unchanged. Slots run from 3, after the three nsISupports slots, up to
 * LAST_METHOD_ID. Results come back through one-element arrays that the native call fills, so
 * callers check the status before reading them.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsISelection extends nsISupports {

	/**
	 * nsISelectionPrivate starts its own slots at 25, one past this value, so inserting or
	 * reordering a method here would shift every slot after it.
	 */
	static final int LAST_METHOD_ID = 24;

	public static final String NS_ISELECTION_IID_STRING = "4844124d-3c00-47c8-abc0-afe4119e60ca"; //$NON-NLS-1$
	public static final nsID NS_ISELECTION_IID = new nsID(NS_ISELECTION_IID_STRING);

	public nsISelection(int address) {
		super(address);
	}

	/**
	 * anchorNode[0] receives a native node pointer; the trailing comment names the interface that
	 * pointer implements.
	 */
	public int GetAnchorNode(int[] anchorNode) { // nsIDOMNode
		return XPCOM.VtblCall(3, getAddress(), anchorNode);
	}

	public int GetAnchorOffset(int[] anchorOffset) {
		return XPCOM.VtblCall(4, getAddress(), anchorOffset);
	}

	public int GetFocusNode(int[] focusNode) { // nsIDOMNode
		return XPCOM.VtblCall(5, getAddress(), focusNode);
	}

	public int GetFocusOffset(int[] focusOffset) {
		return XPCOM.VtblCall(6, getAddress(), focusOffset);
	}

	public int GetIsCollapsed(int[] isCollapsed) {
		return XPCOM.VtblCall(7, getAddress(), isCollapsed);
	}

	public int Collapsed() {
		return XPCOM.VtblCall(8, getAddress());
	}

	public int GetRangeCount(int[] rangeCount) {
		return XPCOM.VtblCall(9, getAddress(), rangeCount);
	}

	/**
	 * index picks one of the ranges counted by GetRangeCount; range[0] receives the native range
	 * pointer.
	 */
	public int GetRangeAt(int index, int[] range) { // nsIDOMRange
		return XPCOM.VtblCall(10, getAddress(), index, range);
	}

	public int Collapse(long node, int offset) { // nsIDOMNode
		return XPCOM.VtblCall(11, getAddress(), node, offset);
	}

	public int CollapseNative(int node, int offset) { // nsIDOMNode
		return XPCOM.VtblCall(12, getAddress(), node, offset);
	}

	public int Extend(long node, int offset) { // nsIDOMNode
		return XPCOM.VtblCall(13, getAddress(), node, offset);
	}

	public int ExtendNative(int node, int offset) { // nsIDOMNode
		return XPCOM.VtblCall(14, getAddress(), node, offset);
	}

	public int CollapseToStart() {
		return XPCOM.VtblCall(15, getAddress());
	}

	public int CollapseToEnd() {
		return XPCOM.VtblCall(16, getAddress());
	}

	/**
	 * partlyContained is an int boolean; result[0] receives the answer.
	 */
	public int ContainsNode(long node, int partlyContained, int[] result) { // nsIDOMNode
		return XPCOM.VtblCall(17, getAddress(), node, partlyContained, result);
	}

	public int SelectAllChildren(long node) { // nsIDOMNode
		return XPCOM.VtblCall(18, getAddress(), node);
	}

	public int AddRange(long range) {
		return XPCOM.VtblCall(19, getAddress(), range);
	}

	public int RemoveRange(long range) {
		return XPCOM.VtblCall(20, getAddress(), range);
	}

	public int RemoveAllRanges() {
		return XPCOM.VtblCall(21, getAddress());
	}

	public int DeleteFromDocument() {
		return XPCOM.VtblCall(22, getAddress());
	}

	public int ToString(int result) {
		return XPCOM.VtblCall(23, getAddress(), result);
	}

	/**
	 * The three selectors travel as plain ints.
	 */
	public int Modify(int alter, int direction, int granularity) {
		return XPCOM.VtblCall(24, getAddress(), alter, direction, granularity);
	}
}
