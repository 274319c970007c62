package com.ibm.rcp.dombrowser.internal.mozilla;

/**
 * Holds a current node and moves it through the DOM tree. The slots follow the declaration order,
 * with +1 through +12 used here.
 */
public class nsIDOMTreeWalker extends nsISupports {

	static final int LAST_METHOD_ID = 14;
	
	public nsIDOMTreeWalker(int /*long*/ address) {
		super(address);
	}
	
	//readonly attribute nsIDOMNode root;
	public int /*long*/ GetRoot(int /*long*/[] aRoot) {
		// Node pointers written to the array are returned with a reference held, which the caller
		// must release.
		return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 1, getAddress(), aRoot);
	}
	
	//readonly attribute unsigned long whatToShow;
	public int /*long*/ GetWhatToShow(int /*long*/[] aWhatToShow) {
		// The mask selects which node types the walker visits.
		return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 2, getAddress(), aWhatToShow);
	}
	
	//readonly attribute nsIDOMNodeFilter filter;
	public int /*long*/ GetFilter(int /*long*/[] aFilter) {
		return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 3, getAddress(), aFilter);
	}
	
	//attribute nsIDOMNode currentNode;
	public int /*long*/ GetCurrentNode(int /*long*/[] aCurrentNode) {
		return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 4, getAddress(), aCurrentNode);
	}
	
	public int /*long*/ SetCurrentNode(long /*int*/ aCurrentNode) {
		// Changes where the next movement starts. The root itself is not changed.
		return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 5, getAddress(), aCurrentNode);
	}
	
	//nsIDOMNode parentNode();
	public int /*long*/ ParentNode(int /*long*/[] _retval) {
		// Each movement method writes 0 into _retval[0] when no matching node exists, and the
		// current node then stays unchanged.
		return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 6, getAddress(), _retval);
	}
	
	//nsIDOMNode firstChild();
	public int /*long*/ FirstChild(int /*long*/[] _retval) {
		return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 7, getAddress(), _retval);
	}
	
	//nsIDOMNode lastChild();
	public int /*long*/ LastChild(int /*long*/[] _retval) {
		return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 8, getAddress(), _retval);
	}
	
	//nsIDOMNode previousSibling();
	public int /*long*/ PreviousSibling(int /*long*/[] _retval) {
		return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 9, getAddress(), _retval);
	}
	
	//nsIDOMNode nextSibling();
	public int /*long*/ NextSibling(int /*long*/[] _retval) {
		return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 10, getAddress(), _retval);
	}
	
	//nsIDOMNode previousNode();
	public int /*long*/ PreviousNode(int /*long*/[] _retval) {
		return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 11, getAddress(), _retval);
	}
	
	//nsIDOMNode nextNode();
	public int /*long*/ NextNode(int /*long*/[] _retval) {
		// Walks in document order. Repeated calls end with 0 once the subtree is exhausted.
		return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 12, getAddress(), _retval);
	}
	
	public static final String NS_IDOMTREEWALKER_IID_STRING = "c4ffa159-237c-4dde-b0ba-20b9f9270cf6";

	public static final nsID NS_IDOMTREEWALKER_IID = new nsID("c4ffa159-237c-4dde-b0ba-20b9f9270cf6");
}
