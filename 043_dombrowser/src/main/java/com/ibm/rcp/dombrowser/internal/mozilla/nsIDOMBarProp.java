package com.ibm.rcp.dombrowser.internal.mozilla;

/**
 * A bar of a window (menu bar, tool bar, ...) and whether it shows.
 */
public class nsIDOMBarProp extends nsISupports {

	static final int LAST_METHOD_ID = nsISupports.LAST_METHOD_ID + 2;

	public nsIDOMBarProp(long address) {
		super(address);
	}

	public int GetVisible(int[] aVisible) {
		return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 1, getAddress(), aVisible);
	}

	public int SetVisible(long aVisible) {
		return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 2, getAddress(), aVisible);
	}
}
