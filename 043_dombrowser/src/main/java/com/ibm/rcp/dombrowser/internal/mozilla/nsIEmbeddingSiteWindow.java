package com.ibm.rcp.dombrowser.internal.mozilla;

/**
 * The window that hosts a browser: dimensions, focus, visibility, title, native handle, blur.
 */
public class nsIEmbeddingSiteWindow extends nsISupports {

	public static final String NS_IEMBEDDINGSITEWINDOW_IID_STRING = "00000000-0000-0000-0000-00000000000b";
	public static final nsID NS_IEMBEDDINGSITEWINDOW_IID = new nsID(NS_IEMBEDDINGSITEWINDOW_IID_STRING);

	static final int LAST_METHOD_ID = nsISupports.LAST_METHOD_ID + 9;

	public nsIEmbeddingSiteWindow(long address) {
		super(address);
	}

	public int GetSiteWindow(int[] aSiteWindow) {
		return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 8, getAddress(), aSiteWindow);
	}
}
