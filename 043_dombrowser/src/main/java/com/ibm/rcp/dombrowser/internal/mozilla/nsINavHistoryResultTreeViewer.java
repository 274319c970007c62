/*
 * Extends the observer wrapper with two lookups between tree row indexes and result nodes, using
 * slots 21 and 22, right after the observer's last slot, 20. Both calls forward to XPCOM.VtblCall
 * with getAddress() and return the native status code.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsINavHistoryResultTreeViewer extends nsINavHistoryResultObserver
{
	static final int LAST_METHOD_ID = 22;
	public static final String NS_INAVHISTORYRESULTTREEVIEWER_IID_STRING = "f8b518c0-1faf-11df-8a39-0800200c9a66"; //$NON-NLS-1$
	public static final nsID NS_INAVHISTORYRESULTTREEVIEWER_IID = new nsID(NS_INAVHISTORYRESULTTREEVIEWER_IID_STRING);
	
    /**
     * A marker value of -1 for a tree index, the kind of value TreeIndexForNode writes into its
     * int array.
     */
    public static final int INDEX_INVISIBLE = -1;

	public nsINavHistoryResultTreeViewer(int /*long*/ address) {
		super(address);
	}

	/**
	 * Passes the row index by value and receives a node address in _retval.
	 */
	public int NodeForTreeIndex(int /*long*/ index, int /*long*/[] _retval) {
		return XPCOM.VtblCall(21, getAddress(), index, _retval);
	}

	public int TreeIndexForNode(int /*long*/ node, int[] _retval) {
		return XPCOM.VtblCall(22, getAddress(), node, _retval);
	}

}
