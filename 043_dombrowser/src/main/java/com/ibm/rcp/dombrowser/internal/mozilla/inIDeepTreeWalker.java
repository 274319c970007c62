/*
 * Wraps a native tree-walker interface by forwarding each call to a fixed slot from 3 to 21
 * through XPCOM.VtblCall. Slots 3 to 8 get and set three boolean-style options. Init takes a root
 * and a whatToShow value, and the getters that follow report those values and the filter. The
 * remaining calls read or set the current position. Every navigation call returns the reached node
 * in node[0] and leaves the status code as the return value.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class inIDeepTreeWalker extends nsISupports {

	/**
	 * Matches NextNode's slot 21, the highest slot used here.
	 */
	static final int LAST_METHOD_ID = 21;

	public static final String INIDEEPTREEWALKER_IID_STRING = "6657e8eb-b646-48e7-993e-cfa6e96415b4"; //$NON-NLS-1$
	public static final nsID INIDEEPTREEWALKER_IID = new nsID(INIDEEPTREEWALKER_IID_STRING);

	public inIDeepTreeWalker(int /*long*/ address) {
		super(address);
	}
	public int GetShowAnonymousContent(int /*long*/[] show) {
		return XPCOM.VtblCall(3, getAddress(), show);
	}
	public int SetShowAnonymousContent(int /*long*/ show) {
		return XPCOM.VtblCall(4, getAddress(), show);
	}
	public int GetShowSubDocuments(int /*long*/[] show) {
		return XPCOM.VtblCall(5, getAddress(), show);
	}
	public int SetShowSubDocuments(int /*long*/ show) {
		return XPCOM.VtblCall(6, getAddress(), show);
	}
	public int GetShowDocumentsAsNodes(int /*long*/[] show) {
		return XPCOM.VtblCall(7, getAddress(), show);
	}
	public int SetShowDocumentsAsNodes(int /*long*/ show) {
		return XPCOM.VtblCall(8, getAddress(), show);
	}
	/**
	 * Init passes the root node address and the whatToShow value; GetRoot and GetWhatToShow at
	 * slots 10 and 11 read these values back.
	 */
	public int Init(int /*long*/ root, int /*long*/ whatToShow) {
		return XPCOM.VtblCall(9, getAddress(), root, whatToShow);
	}
	public int GetRoot(int /*long*/[] root) {
		return XPCOM.VtblCall(10, getAddress(), root);
	}
	public int GetWhatToShow(int /*long*/[] whatToShow) {
		return XPCOM.VtblCall(11, getAddress(), whatToShow);
	}
	public int GetFilter(int /*long*/[] filter) {
		return XPCOM.VtblCall(12, getAddress(), filter);
	}
	/**
	 * The current node read here is the position that SetCurrentNode in the next slot replaces.
	 */
	public int GetCurrentNode(int /*long*/[] node) {
		return XPCOM.VtblCall(13, getAddress(), node);
	}
	public int SetCurrentNode(int /*long*/ node) {
		return XPCOM.VtblCall(14, getAddress(), node);
	}
	/**
	 * The six navigation calls from slot 15 to slot 20 share one shape: an output array whose
	 * element 0 receives the node that was reached.
	 */
	public int ParentNode(int /*long*/[] node) {
		return XPCOM.VtblCall(15, getAddress(), node);
	}
	public int FirstChild(int /*long*/[] node) {
		return XPCOM.VtblCall(16, getAddress(), node);
	}
	public int LastChild(int /*long*/[] node) {
		return XPCOM.VtblCall(17, getAddress(), node);
	}
	public int PreviousSibling(int /*long*/[] node) {
		return XPCOM.VtblCall(18, getAddress(), node);
	}
	public int NextSibling(int /*long*/[] node) {
		return XPCOM.VtblCall(19, getAddress(), node);
	}
	public int PreviousNode(int /*long*/[] node) {
		return XPCOM.VtblCall(20, getAddress(), node);
	}
	/**
	 * Slot 21 equals LAST_METHOD_ID.
	 */
	public int NextNode(int /*long*/[] node) {
		return XPCOM.VtblCall(21, getAddress(), node);
	}
}
