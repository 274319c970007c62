/*
 * Wraps a native search-observer interface with four callbacks in slots 3 to 6, each forwarded
 * through XPCOM.VtblCall with the search address first.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class inISearchObserver extends nsISupports {

	static final int LAST_METHOD_ID = 6;

	public static final String INISEARCHOBSERVER_IID_STRING = "46226D9B-E398-4106-8D9B-225D4D0589F5"; //$NON-NLS-1$
	public static final nsID INISEARCHOBSERVER_IID = new nsID(INISEARCHOBSERVER_IID_STRING);

	/**
	 * These short values 1 to 3 have the same type as OnSearchEnd's status parameter.
	 */
	public static final short IN_SUCCESS = 1;
	public static final short IN_INTERRUPTED = 2;
	public static final short IN_ERROR = 3;

	public inISearchObserver(int /*long*/ address) {
		super(address);
	}
	public int OnSearchStart(int /*long*/ search) {
		return XPCOM.VtblCall(3, getAddress(), search);
	}
	public int OnSearchResult(int /*long*/ search) {
		return XPCOM.VtblCall(4, getAddress(), search);
	}
	/**
	 * Status is a short, unlike the int-sized arguments elsewhere in this class.
	 */
	public int OnSearchEnd(int /*long*/ search, short status) {
		return XPCOM.VtblCall(5, getAddress(), search, status);
	}
	public int OnSearchError(int /*long*/ search, int /*long*/ error) {
		return XPCOM.VtblCall(6, getAddress(), search, error);
	}
}
