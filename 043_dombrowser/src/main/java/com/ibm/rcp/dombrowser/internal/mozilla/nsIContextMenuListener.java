/*
 * Holds the address of a native context menu listener and wraps no calls, but its LAST_METHOD_ID
 * reserves one slot past nsISupports for subclasses to count on from.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

/**
 * Told when a context menu is to be shown.
 */
public class nsIContextMenuListener extends nsISupports {

	public static final String NS_ICONTEXTMENULISTENER_IID_STRING = "00000000-0000-0000-0000-000000000003";
	public static final nsID NS_ICONTEXTMENULISTENER_IID = new nsID(NS_ICONTEXTMENULISTENER_IID_STRING);

	static final int LAST_METHOD_ID = nsISupports.LAST_METHOD_ID + 1;

	public nsIContextMenuListener(long address) {
		super(address);
	}
}
