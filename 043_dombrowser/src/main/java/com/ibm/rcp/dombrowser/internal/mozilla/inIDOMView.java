/*
 * Wraps a native tree-view interface whose slots 3 to 17 are reached through XPCOM.VtblCall on the
 * wrapped pointer. Most slots come in getter/setter pairs for the root node and the visibility
 * options. Getters write into element 0 of the array they receive, and setters take the value
 * directly. Two further calls translate between row indexes and nodes, and Rebuild takes no
 * arguments.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class inIDOMView extends nsISupports {

	/**
	 * Matches Rebuild's slot 17, the highest slot used here.
	 */
	static final int LAST_METHOD_ID = 17;

	public static final String INIDOMVIEW_IID_STRING = "FBB67442-27A3-483C-8EB2-29C3EED7514C"; //$NON-NLS-1$
	public static final nsID INIDOMVIEW_IID = new nsID(INIDOMVIEW_IID_STRING);

	public inIDOMView(int /*long*/ address) {
		super(address);
	}
	/**
	 * Each getter is followed by its setter in the next slot, so GetRootNode is slot 3 and
	 * SetRootNode is slot 4.
	 */
	public int GetRootNode(int /*long*/[] rootNode) {
		return XPCOM.VtblCall(3, getAddress(), rootNode);
	}
	public int SetRootNode(int /*long*/ rootNode) {
		return XPCOM.VtblCall(4, getAddress(), rootNode);
	}
	public int GetShowAnonymousContent(int /*long*/[] show) {
		return XPCOM.VtblCall(5, getAddress(), show);
	}
	public int SetShowAnonymousContent(int /*long*/ show) {
		return XPCOM.VtblCall(6, getAddress(), show);
	}
	public int GetShowSubDocuments(int /*long*/[] show) {
		return XPCOM.VtblCall(7, getAddress(), show);
	}
	public int SetShowSubDocuments(int /*long*/ show) {
		return XPCOM.VtblCall(8, getAddress(), show);
	}
	public int GetShowWhitespaceNodes(int /*long*/[] show) {
		return XPCOM.VtblCall(9, getAddress(), show);
	}
	public int SetShowWhitespaceNodes(int /*long*/ show) {
		return XPCOM.VtblCall(10, getAddress(), show);
	}
	public int GetShowAccessibleNodes(int /*long*/[] show) {
		return XPCOM.VtblCall(11, getAddress(), show);
	}
	public int SetShowAccessibleNodes(int /*long*/ show) {
		return XPCOM.VtblCall(12, getAddress(), show);
	}
	public int GetWhatToShow(int /*long*/[] whatToShow) {
		return XPCOM.VtblCall(13, getAddress(), whatToShow);
	}
	public int SetWhatToShow(int /*long*/ whatToShow) {
		return XPCOM.VtblCall(14, getAddress(), whatToShow);
	}
	/**
	 * This call and the next map in opposite directions: a row to a node in node[0], and a node to
	 * a row in row[0].
	 */
	public int GetNodeFromRowIndex(int /*long*/ row, int /*long*/[] node) {
		return XPCOM.VtblCall(15, getAddress(), row, node);
	}
	public int GetRowIndexFromNode(int /*long*/ node, int /*long*/[] row) {
		return XPCOM.VtblCall(16, getAddress(), node, row);
	}
	/**
	 * Passes only the wrapped pointer and returns the status code.
	 */
	public int Rebuild() {
		return XPCOM.VtblCall(17, getAddress());
	}
}
