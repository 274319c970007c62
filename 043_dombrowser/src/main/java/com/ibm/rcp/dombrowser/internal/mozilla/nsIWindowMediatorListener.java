/*
 * Calls three notification slots on a native listener object just past nsISupports, passing a
 * window address and, for a title change, a char array as well.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

@SuppressWarnings("all")
public class nsIWindowMediatorListener extends nsISupports {
	static final int LAST_METHOD_ID = 5;
	public static final String NS_IWINDOWMEDIATORLISTENER_IID_STRING = "2F276982-0D60-4377-A595-D350BA516395"; //$NON-NLS-1$
	public static final nsID NS_IWINDOWMEDIATORLISTENER_IID = new nsID(NS_IWINDOWMEDIATORLISTENER_IID_STRING);

	public nsIWindowMediatorListener(int address) {
		super(address);
	}


	/**
	 * aTitle is handed over as the raw char array, with no copy or terminator added here.
	 */
	public int OnWindowTitleChange(int aWindow, char[] aTitle) {
		return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 1, getAddress(), aWindow, aTitle);
	}

	public int OnOpenWindow(int aWindow) {
		return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 2, getAddress(), aWindow);
	}

	public int OnCloseWindow(int aWindow) {
		return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 3, getAddress(), aWindow);
	}
}
