/*
 * Wraps the native window watcher: it installs a window creator in slot 10 and asks for the chrome
 * of a window in slot 11.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

/**
 * Opens and tracks top windows and creates their chrome.
 */
public class nsIWindowWatcher extends nsISupports {

	public static final String NS_IWINDOWWATCHER_IID_STRING = "00000000-0000-0000-0000-00000000001e";
	public static final nsID NS_IWINDOWWATCHER_IID = new nsID(NS_IWINDOWWATCHER_IID_STRING);

	static final int LAST_METHOD_ID = nsISupports.LAST_METHOD_ID + 11;

	public nsIWindowWatcher(long address) {
		super(address);
	}

	/**
	 * Slot 2 + 7 = 9 plus the base offset gives index 9... the creator is passed as a raw pointer.
	 */
	public int SetWindowCreator(long creator) {
		return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 7, getAddress(), creator);
	}

	/**
	 * aWindow is a raw pointer and the chrome comes back through the int[] out-array.
	 */
	public int GetChromeForWindow(long aWindow, int[] _retval) {
		return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 8, getAddress(), aWindow, _retval);
	}
}
