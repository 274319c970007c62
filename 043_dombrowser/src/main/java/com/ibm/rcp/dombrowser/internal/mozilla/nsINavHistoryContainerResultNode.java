/*
 * Adds container operations to a history result node wrapper, calling vtable slots 19 to 26 and
 * leaving lower slots to the parent class. Open state, state value, child count and child lookups
 * each come back through a one-element out-array that the caller allocates.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsINavHistoryContainerResultNode extends nsINavHistoryResultNode {
	
	/**
	 * Slot of FindNodeByDetails, the last call in the class.
	 */
	static final int LAST_METHOD_ID = 26;

	public static final String NS_INAVHISTORYCONTAINERRESULTNODE_IID_STRING = "3E9CC95F-0D93-45F1-894F-908EEB9866D7";
	public static final nsID NS_INAVHISTORYCONTAINERRESULTNODE_IID = new nsID(NS_INAVHISTORYCONTAINERRESULTNODE_IID_STRING);
	
	/**
	 * Values 0, 1 and 2 fit the short array that GetState fills.
	 */
	public static final short STATE_CLOSED 	= 0;
	public static final short STATE_LOADING = 1;
	public static final short STATE_OPENED 	= 2;	
	
	public nsINavHistoryContainerResultNode(int /*long*/ address) {
		super(address);
	}

	public int /*long*/ GetContainerOpen(int /*long*/[] _containerOpen) {
		return XPCOM.VtblCall(19, getAddress(), _containerOpen);
	}

	public int /*long*/ SetContainerOpen(int /*long*/ aContainerOpen) {
		return XPCOM.VtblCall(20, getAddress(), aContainerOpen);
	}

	public int /*long*/ GetState(short[] _state) {
		return XPCOM.VtblCall(21, getAddress(), _state);
	}

	public int /*long*/ GetHasChildren(int /*long*/[] _hasChildren) {
		return XPCOM.VtblCall(22, getAddress(), _hasChildren);
	}

	public int /*long*/ GetChildCount(int /*long*/[] _childCount) {
		return XPCOM.VtblCall(23, getAddress(), _childCount);
	}

	/**
	 * aIndex is passed by value and _child is the out-array.
	 */
	public int /*long*/ GetChild(int /*long*/ aIndex, int /*long*/[] _child) {
		return XPCOM.VtblCall(24, getAddress(), aIndex, _child);
	}

	public int /*long*/ GetChildIndex(int /*long*/ aNode, int /*long*/[] _child) {
		return XPCOM.VtblCall(25, getAddress(), aNode, _child);
	}

	public int /*long*/ FindNodeByDetails(int /*long*/ aURIString, long aTime, long aItemId, 
			int /*long*/ recursive, int /*long*/[] _retval) {
		return XPCOM.VtblCall(26, getAddress(), aURIString, aTime, aItemId, recursive, _retval);
	}
}
