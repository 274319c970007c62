package com.ibm.rcp.dombrowser.internal.mozilla;

/**
 * Told when a tooltip is to be shown or hidden.
 */
public class nsITooltipListener extends nsISupports {

	public static final String NS_ITOOLTIPLISTENER_IID_STRING = "00000000-0000-0000-0000-000000000016";
	public static final nsID NS_ITOOLTIPLISTENER_IID = new nsID(NS_ITOOLTIPLISTENER_IID_STRING);

	static final int LAST_METHOD_ID = nsISupports.LAST_METHOD_ID + 2;

	public nsITooltipListener(long address) {
		super(address);
	}
}
