/*
 * Calls the notification methods of a native history listener through XPCOM.VtblCall on slots 3 to
 * 9. The methods with an int[] parameter get an answer back in that array, while OnHistoryNewEntry
 * and OnHistoryReplaceEntry return only the int.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsISHistoryListener extends nsISupports {

	static final int LAST_METHOD_ID = 9;
	public int OnHistoryNewEntry(int newURI) {
		return XPCOM.VtblCall(3, getAddress(), newURI);
	}
	public int OnHistoryGoBack(int backURI, int[] result) {
		return XPCOM.VtblCall(4, getAddress(), backURI, result);
	}
	public int OnHistoryGoForward(int forwardURI, int[] result) {
		return XPCOM.VtblCall(5, getAddress(), forwardURI, result);
	}
	/**
	 * Same argument shape as NotifyOnHistoryReload in nsISHistoryInternal: the URI, then the
	 * flags, then the result array.
	 */
	public int OnHistoryReload(int reloadURI, int reloadFlags, int[] result) {
		return XPCOM.VtblCall(6, getAddress(), reloadURI, reloadFlags, result);
	}
	public int OnHistoryGotoIndex(int index, int gotoURI, int[] result) {
		return XPCOM.VtblCall(7, getAddress(), index, gotoURI, result);
	}
	public int OnHistoryPurge(int numEntries, int[] result) {
		return XPCOM.VtblCall(8, getAddress(), numEntries, result);
	}
	public int OnHistoryReplaceEntry(int index) {
		return XPCOM.VtblCall(9, getAddress(), index);
	}
	
	public static final String NS_ISHISTORYLISTENER_IID_STRING = "125c0833-746a-400e-9b89-d2d18545c08a"; //$NON-NLS-1$
	public static final nsID NS_ISHISTORYLISTENER_IID = new nsID(NS_ISHISTORYLISTENER_IID_STRING);
	
	public nsISHistoryListener(int address) {
		super(address);
	}
}
