/*
 * Wraps a native handler with five note and describe calls in vtable slots 3 to 7; each passes its
 * int arguments after the held address and returns the native status. Addresses, names and counts
 * all travel as plain ints, so nothing here checks their meaning or range.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

/**
 * @exclude
 */
@SuppressWarnings({"all"})
public class nsICycleCollectorHandler extends nsISupports {

	/** @exclude */
	static final int LAST_METHOD_ID = 7;
	/** @exclude */
	public static final String NS_ICYCLECOLLECTORHANDLER_IID_STRING = "7f093367-1492-4b89-87af-c01dbc831246";
	/** @exclude */
	public static final nsID NS_ICYCLECOLLECTORHANDLER_IID =
		new nsID(NS_ICYCLECOLLECTORHANDLER_IID_STRING);

	/**
	 * @exclude
	 */
	public nsICycleCollectorHandler(int address) {
		super(address);
	}

	/**
	 * @exclude
	 */
	public int NoteRefCountedObject(int aAddress, int aRefCount, int aObjectName) {
		return XPCOM.VtblCall(3, getAddress(), aAddress, aRefCount, aObjectName);
	}
	/**
	 * @exclude
	 */
	public int NoteGCedObject(int aAddress, int aMarked, int aObjectName, int aCCId) {
		return XPCOM.VtblCall(4, getAddress(), aAddress, aMarked, aObjectName, aCCId);
	}
	/**
	 * @exclude
	 */
	public int NoteEdge(int aFromAddress, int aToAddress, int aEdgeName) {
		// Takes both ends of an edge and then its name, in that order; swapping the two addresses
		// still compiles.
		return XPCOM.VtblCall(5, getAddress(), aFromAddress, aToAddress, aEdgeName);
	}
	/**
	 * @exclude
	 */
	public int DescribeRoot(int aAddress, int aKnownEdges) {
		return XPCOM.VtblCall(6, getAddress(), aAddress, aKnownEdges);
	}
	/**
	 * @exclude
	 */
	public int DescribeGarbage(int aAddress) {
		return XPCOM.VtblCall(7, getAddress(), aAddress);
	}
}
