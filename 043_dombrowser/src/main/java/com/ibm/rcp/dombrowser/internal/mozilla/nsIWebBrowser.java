/*
 * Wraps the native browser object: adding and removing listeners, setting the container window and
 * the parent content listener, and reading the content window. Slot indices are fixed positions in
 * the native table, so they are not consecutive here: 3, 4, 6, 8 and 9, out of a last index of 9.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

/**
 * The browser object: listeners, container window, content listener and content window.
 */
public class nsIWebBrowser extends nsISupports {

	public static final String NS_IWEBBROWSER_IID_STRING = "00000000-0000-0000-0000-000000000019";
	public static final nsID NS_IWEBBROWSER_IID = new nsID(NS_IWEBBROWSER_IID_STRING);

	static final int LAST_METHOD_ID = nsISupports.LAST_METHOD_ID + 7;

	public nsIWebBrowser(long address) {
		super(address);
	}

	/**
	 * aListener is a raw native pointer and aIID names the interface it is registered under;
	 * removal in slot 4 takes the same pair.
	 */
	public int AddWebBrowserListener(long aListener, nsID aIID) {
		return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 1, getAddress(), aListener, aIID);
	}

	public int RemoveWebBrowserListener(long aListener, nsID aIID) {
		return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 2, getAddress(), aListener, aIID);
	}

	/**
	 * Slot 2 + 4 = 6; the window is passed as a raw pointer.
	 */
	public int SetContainerWindow(long aContainerWindow) {
		return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 4, getAddress(), aContainerWindow);
	}

	/**
	 * Slot 8; the listener is a raw pointer.
	 */
	public int SetParentURIContentListener(long aParentURIContentListener) {
		return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 6, getAddress(), aParentURIContentListener);
	}

	/**
	 * Slot 9, the last; the int[] and long[] forms reach the same slot.
	 */
	public int GetContentDOMWindow(int[] aContentDOMWindow) {
		return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 7, getAddress(), aContentDOMWindow);
	}

	public int GetContentDOMWindow(long[] aContentDOMWindow) {
		return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 7, getAddress(), aContentDOMWindow);
	}
}
