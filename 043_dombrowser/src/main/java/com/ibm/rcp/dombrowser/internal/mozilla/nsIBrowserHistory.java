/*
 * Forwards history-removal requests to a native object: each method sends getAddress() plus its
 * arguments to one vtable slot, numbered one to six past nsISupports.LAST_METHOD_ID, and returns
 * the native result code.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsIBrowserHistory extends nsISupports {
	static final public String NS_IBROWSERHISTORY_IID_STRING = "20d31479-38de-49f4-9300-566d6e834c66"; //$NON-NLS-1$
	static final public nsID NS_IBROWSERHISTORY_IID = new nsID(NS_IBROWSERHISTORY_IID_STRING);
	
	static final int LAST_METHOD_ID = nsISupports.LAST_METHOD_ID + 6;

	public nsIBrowserHistory(int /*long*/ address) {
		super(address);
	}

	public int /*long*/ RemovePage(int /*long*/ pageURI) {
		return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 1, getAddress(), pageURI);
	}

	public int /*long*/ RemovePages(int /*long*/ aURIs, int /*long*/ aLength) {
		return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 2, getAddress(), aURIs, aLength);
	}

	public int /*long*/ RemovePagesFromHost(int /*long*/ aHost, int /*long*/ aEntireDomain) {
		return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 3, getAddress(), aHost, aEntireDomain);
	}

	/**
	 * The two time bounds travel as 64-bit Java longs, unlike the int handles the other methods
	 * here pass; RemoveVisitsByTimeframe at +5 takes them the same way.
	 */
	public int /*long*/ RemovePagesByTimeframe(long /*long*/ beginTime, long /*long*/ endTime) {
		return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 4, getAddress(), beginTime, endTime);
	}

	public int /*long*/ RemoveVisitsByTimeframe(long /*long*/ beginTime, long /*long*/ endTime) {
		return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 5, getAddress(), beginTime, endTime);
	}

	/**
	 * Uses LAST_METHOD_ID, which is nsISupports.LAST_METHOD_ID + 6, the slot after
	 * RemoveVisitsByTimeframe.
	 */
	public int /*long*/ RemoveAllPages() {
		return XPCOM.VtblCall(nsIBrowserHistory.LAST_METHOD_ID, getAddress());
	}
}
