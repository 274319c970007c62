/*
 * Calls a native callback that receives neighboring cell ids: slot 3 delivers the id list and slot
 * 4 reports a failure. Both methods forward through XPCOM.VtblCall with getAddress() and return
 * the native status code.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsINeighboringCellIdsCallback extends nsISupports 
{
	static final int LAST_METHOD_ID = 4;
	public static final String NS_INEIGHBORINGCELLIDSCALLBACK_IID_STRING = "0941cb79-36e5-41e0-b05f-cdb854c53f03"; //$NON-NLS-1$
	public static final nsID NS_INEIGHBORINGCELLIDSCALLBACK_IID = new nsID(NS_INEIGHBORINGCELLIDSCALLBACK_IID_STRING);
	
	public nsINeighboringCellIdsCallback(int /*long*/ address) {
		super(address);
	}

	/**
	 * aCellIds is a native address and count is the number of entries at that address.
	 */
	public int NotifyGetNeighboringCellIds(int /*long*/ aCellIds, int /*long*/ count) {
	    return XPCOM.VtblCall(3, getAddress(), aCellIds, count);
	}

	/**
	 * aRv is the failure status to pass on.
	 */
	public int NotifyGetNeighboringCellIdsFailed(int /*long*/ aRv) {
	    return XPCOM.VtblCall(4, getAddress(), aRv);
	}

}
