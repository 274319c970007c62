/*
 * Drives focus in the native browser through three calls with no arguments, in slots 3, 4 and 5.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

/**
 * Focus in the browser: activation and the focused window and element.
 */
public class nsIWebBrowserFocus extends nsISupports {

	public static final String NS_IWEBBROWSERFOCUS_IID_STRING = "00000000-0000-0000-0000-00000000001b";
	public static final nsID NS_IWEBBROWSERFOCUS_IID = new nsID(NS_IWEBBROWSERFOCUS_IID_STRING);

	static final int LAST_METHOD_ID = nsISupports.LAST_METHOD_ID + 8;

	public nsIWebBrowserFocus(long address) {
		super(address);
	}

	/**
	 * Only the native status code comes back; nothing is written to Java.
	 */
	public int Activate() {
		return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 1, getAddress());
	}

	public int Deactivate() {
		return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 2, getAddress());
	}

	/**
	 * Slot 5; the last index of 10 leaves further slots with no Java method.
	 */
	public int SetFocusAtFirstElement() {
		return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 3, getAddress());
	}
}
