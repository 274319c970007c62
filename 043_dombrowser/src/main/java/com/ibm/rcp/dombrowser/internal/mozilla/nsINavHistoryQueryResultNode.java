/*
 * Wraps a native history result node that stands for a query, adding four calls at vtable slots 27
 * to 30 to the container-node wrapper it extends. Each call forwards to XPCOM.VtblCall with the
 * pointer from getAddress() and returns the native status code.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsINavHistoryQueryResultNode extends nsINavHistoryContainerResultNode
{
	/**
	 * Equals the last slot used here, 30.
	 */
	static final int LAST_METHOD_ID = 30;
	public static final String NS_INAVHISTORYQUERYRESULTNODE_IID_STRING = "62817759-4FEE-44A3-B58C-3E2F5AFC9D0A"; //$NON-NLS-1$
	public static final nsID NS_INAVHISTORYQUERYRESULTNODE_IID = new nsID(NS_INAVHISTORYQUERYRESULTNODE_IID_STRING);
	
	public nsINavHistoryQueryResultNode(int /*long*/ address) {
		super(address);
	}

	/**
	 * Fills two outputs in one call: the address of the query array and the number of queries it
	 * holds.
	 */
	public int GetQueries(int /*long*/[] aQueries, int[] aCount) {
		return XPCOM.VtblCall(27, getAddress(), aQueries, aCount);
	}

	public int GetQueryOptions(int /*long*/[] aQueryOptions) {
		return XPCOM.VtblCall(28, getAddress(), aQueryOptions);
	}

	/**
	 * The id is 64 bits wide, so it comes back in a long array.
	 */
	public int GetFolderItemId(long[] aFolderItemId) {
		return XPCOM.VtblCall(29, getAddress(), aFolderItemId);
	}

	public int GetTargetFolderGuid(int /*long*/ aTargetFolderGuid) {
		return XPCOM.VtblCall(30, getAddress(), aTargetFolderGuid);
	}
}
