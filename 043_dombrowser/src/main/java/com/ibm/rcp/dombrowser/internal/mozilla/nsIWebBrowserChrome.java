/*
 * Wraps the chrome around a browser: reading its browser object from slot 4 and setting chrome
 * flags in slot 7. The flag constants are bits to be ORed into the mask that SetChromeFlags takes.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

/**
 * The chrome around a browser: status, browser, flags, size, modality.
 */
public class nsIWebBrowserChrome extends nsISupports {

	public static final String NS_IWEBBROWSERCHROME_IID_STRING = "00000000-0000-0000-0000-00000000001a";
	public static final nsID NS_IWEBBROWSERCHROME_IID = new nsID(NS_IWEBBROWSERCHROME_IID_STRING);

	static final int LAST_METHOD_ID = nsISupports.LAST_METHOD_ID + 10;

	/**
	 * Bits combine by OR, for example menu bar plus status bar is 0x10 | 0x80 = 0x90.
	 */
	public static final int CHROME_MENU_BAR = 0x10;
	public static final int CHROME_TOOL_BAR = 0x20;
	public static final int CHROME_LOCATION_BAR = 0x40;
	public static final int CHROME_STATUS_BAR = 0x80;
	public static final int CHROME_MODAL = 0x20000000;
	/**
	 * As a Java int this value is Integer.MIN_VALUE, so widening it to the long SetChromeFlags
	 * takes gives a negative long.
	 */
	public static final int CHROME_OPENAS_CHROME = 0x80000000;

	public nsIWebBrowserChrome(long address) {
		super(address);
	}

	/**
	 * Slot 4; the int[] and long[] forms reach the same slot.
	 */
	public int GetWebBrowser(int[] aWebBrowser) {
		return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 2, getAddress(), aWebBrowser);
	}

	public int GetWebBrowser(long[] aWebBrowser) {
		return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 2, getAddress(), aWebBrowser);
	}

	/**
	 * Slot 2 + 5 = 7.
	 */
	public int SetChromeFlags(long aChromeFlags) {
		return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 5, getAddress(), aChromeFlags);
	}
}
