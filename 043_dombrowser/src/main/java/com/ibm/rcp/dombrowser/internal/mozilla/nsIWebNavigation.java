/*
 * Wraps native navigation: history checks and moves, loading, reloading, stopping, and reading the
 * document, current URI and session history. Each method is one dispatch to a fixed slot between 3
 * and 14 and returns the native status code. Results come back through out-arrays, mostly int[],
 * with long[] for the current URI.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

/**
 * History moves, loading, reloading and stopping, and the current document and URI.
 */
public class nsIWebNavigation extends nsISupports {

	public static final String NS_IWEBNAVIGATION_IID_STRING = "00000000-0000-0000-0000-00000000001d";
	public static final nsID NS_IWEBNAVIGATION_IID = new nsID(NS_IWEBNAVIGATION_IID_STRING);

	static final int LAST_METHOD_ID = nsISupports.LAST_METHOD_ID + 13;

	public nsIWebNavigation(long address) {
		super(address);
	}

	/**
	 * Slot 3; the answer arrives as a number in the int array, not as a boolean.
	 */
	public int GetCanGoBack(int[] aCanGoBack) {
		return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 1, getAddress(), aCanGoBack);
	}

	public int GetCanGoForward(int[] aCanGoForward) {
		return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 2, getAddress(), aCanGoForward);
	}

	/**
	 * Slot 5; GoForward below is slot 6.
	 */
	public int GoBack() {
		return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 3, getAddress());
	}

	public int GoForward() {
		return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 4, getAddress());
	}

	/**
	 * Slot 7; the index is widened to long for the dispatcher.
	 */
	public int GotoIndex(long index) {
		return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 5, getAddress(), index);
	}

	/**
	 * Slot 8; the URI goes down as characters, while the referrer, post data and headers are raw
	 * pointers.
	 */
	public int LoadURI(char[] aURI, long aLoadFlags, long aReferrer, long aPostData, long aHeaders) {
		return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 6, getAddress(), aURI, aLoadFlags, aReferrer, aPostData, aHeaders);
	}

	/**
	 * Slots 9 and 10 for reload and stop each take a flag mask.
	 */
	public int Reload(long aReloadFlags) {
		return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 7, getAddress(), aReloadFlags);
	}

	public int Stop(long aStopFlags) {
		return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 8, getAddress(), aStopFlags);
	}

	public int GetDocument(int[] aDocument) {
		return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 9, getAddress(), aDocument);
	}

	/**
	 * Slot 12, with a long[] out-array unlike its neighbours.
	 */
	public int GetCurrentURI(long[] aCurrentURI) {
		return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 10, getAddress(), aCurrentURI);
	}

	/**
	 * Slot 14, one past slot 13, which has no Java method here.
	 */
	public int GetSessionHistory(int[] aSessionHistory) {
		return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 12, getAddress(), aSessionHistory);
	}
}
