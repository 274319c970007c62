package com.ibm.rcp.dombrowser.internal.mozilla;

/**
 * Progress of loads in a window: listeners, its window and whether a document loads.
 */
public class nsIWebProgress extends nsISupports {

	static final int LAST_METHOD_ID = nsISupports.LAST_METHOD_ID + 4;

	public nsIWebProgress(long address) {
		super(address);
	}

	public int GetDOMWindow(int[] aDOMWindow) {
		return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 3, getAddress(), aDOMWindow);
	}
}
