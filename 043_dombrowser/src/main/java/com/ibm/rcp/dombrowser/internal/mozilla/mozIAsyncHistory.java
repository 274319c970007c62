/*
 * Wraps a native history interface whose three calls in slots 3 to 5 each pass a callback address
 * last.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class mozIAsyncHistory extends nsISupports {

	static final int LAST_METHOD_ID = 5;

	public static final String MOZIASYNCHISTORY_IID_STRING = "1643EFD2-A329-4733-A39D-17069C8D3B2D"; //$NON-NLS-1$
	public static final nsID MOZIASYNCHISTORY_IID = new nsID(MOZIASYNCHISTORY_IID_STRING);

	public mozIAsyncHistory(int /*long*/ address) {
		super(address);
	}
	/**
	 * Places and callback are forwarded as raw addresses in that order.
	 */
	public int GetPlacesInfo(int /*long*/ places, int /*long*/ callback) {
		return XPCOM.VtblCall(3, getAddress(), places, callback);
	}
	public int UpdatePlaces(int /*long*/ places, int /*long*/ callback) {
		return XPCOM.VtblCall(4, getAddress(), places, callback);
	}
	public int IsURIVisited(int /*long*/ uri, int /*long*/ callback) {
		return XPCOM.VtblCall(5, getAddress(), uri, callback);
	}
}
