/*
 * Wraps a native favicon interface in slots 3 to 7. Each method forwards its arguments in order
 * through XPCOM.VtblCall and returns the status code unchanged.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class mozIAsyncFavicons extends nsISupports {

	static final int LAST_METHOD_ID = 7;

	public static final String MOZIASYNCFAVICONS_IID_STRING = "a9c81797-9133-4823-b55f-3646e67cfd41"; //$NON-NLS-1$
	public static final nsID MOZIASYNCFAVICONS_IID = new nsID(MOZIASYNCFAVICONS_IID_STRING);

	public mozIAsyncFavicons(int /*long*/ address) {
		super(address);
	}
	/**
	 * Seven values follow the slot number here, with callback last as an int[].
	 */
	public int SetAndFetchFaviconForPage(int /*long*/ faviconUrl, int /*long*/ pageUri, int /*long*/ dataUrl, int /*long*/ expiration, int /*long*/ flags, int /*long*/ principal, int /*long*/[] callback) {
		return XPCOM.VtblCall(3, getAddress(), faviconUrl, pageUri, dataUrl, expiration, flags, principal, callback);
	}
	/**
	 * Expiration is a long in both replace calls, while the other arguments are int-sized.
	 */
	public int ReplaceFaviconData(int /*long*/ faviconUrl, int /*long*/ data, int /*long*/ mimeType, int /*long*/ dataLength, long /*int*/ expiration) {
		return XPCOM.VtblCall(4, getAddress(), faviconUrl, data, mimeType, dataLength, expiration);
	}
	public int ReplaceFaviconDataFromDataURL(int /*long*/ faviconUrl, int /*long*/ dataUrl, long /*int*/ expiration, int /*long*/ flags) {
		return XPCOM.VtblCall(5, getAddress(), faviconUrl, dataUrl, expiration, flags);
	}
	public int GetFaviconURLForPage(int /*long*/ pageUri, int /*long*/ faviconUrl) {
		return XPCOM.VtblCall(6, getAddress(), pageUri, faviconUrl);
	}
	public int GetFaviconDataForPage(int /*long*/ pageUri, int /*long*/ callback) {
		return XPCOM.VtblCall(7, getAddress(), pageUri, callback);
	}
}
