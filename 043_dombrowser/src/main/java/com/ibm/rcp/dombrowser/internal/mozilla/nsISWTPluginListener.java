/*
 * Names a plugin-listener interface id and its one vtable slot; it wraps no calls.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

/**
 * Told about an SWT control in a page.
 */
public class nsISWTPluginListener extends nsISupports {

	public static final String NS_ISWTPLUGINLISTENER_IID_STRING = "00000000-0000-0000-0000-000000000014";
	public static final nsID NS_ISWTPLUGINLISTENER_IID = new nsID(NS_ISWTPLUGINLISTENER_IID_STRING);

	/**
	 * One slot past the three base ones, so the last index is 3.
	 */
	static final int LAST_METHOD_ID = nsISupports.LAST_METHOD_ID + 1;

	public nsISWTPluginListener(long address) {
		super(address);
	}
}
