/*
 * Wraps a native node iterator by address and forwards its eight methods to XPCOM.VtblCall at
 * slots nsISupports.LAST_METHOD_ID + 1 through + 8, returning that call's int. Nodes come back as
 * raw addresses in element 0 of the array argument.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsIDOMNodeIterator extends nsISupports {

// IID
public static final String NS_IDOMNODEITERATOR_IID_STRING = "a86bdac9-ff89-4c94-8160-4fe86733bab8"; //nsIDOMNodeIterator
public static final nsID NS_IDOMNODEITERATOR_IID =
	new nsID(NS_IDOMNODEITERATOR_IID_STRING);

/**
 * Eight slots sit above nsISupports, matching the eight wrappers below.
 */
static final int LAST_METHOD_ID = nsISupports.LAST_METHOD_ID + 8;

public nsIDOMNodeIterator(/*long*/long address) {
	super(address);
}

public int GetRoot(/*long*/long[] aRoot) {
	return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 1, getAddress(), aRoot);
}

/**
 * aWhatToShow[0] receives a bit mask of the node kinds the iterator visits.
 */
public int GetWhatToShow(/*int*/int[] aWhatToShow) {
	return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 2, getAddress(), aWhatToShow);
}

public int GetFilter(long[] aFilter) {
	return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 3, getAddress(), aFilter);
}

/**
 * _retval[0] receives the next node's address, and the native iterator keeps its own position
 * between calls.
 */
public int NextNode(long[] _retval) {
	return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 4, getAddress(), _retval);
}

public int PreviousNode(long[] _retval) {
	return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 5, getAddress(), _retval);
}

public int Detach() {
	return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 6, getAddress());
}

public int GetReferenceNode(long[] aReferenceNode) {
    return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 7, getAddress(), aReferenceNode);
}

public int GetPointerBeforeReferenceNode(int[] aPointerBeforeReferenceNode) {
    return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 8, getAddress(), aPointerBeforeReferenceNode);
}

}
