/*
 * Wraps a native text-message command. It adds text and icon-info getters on the two slots after
 * the proactive-command slots, each forwarding to XPCOM.VtblCall.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

@SuppressWarnings("all")
public class nsIStkTextMessageCmd extends nsIStkProactiveCmd {

	static final int LAST_METHOD_ID = nsIStkProactiveCmd.LAST_METHOD_ID + 2;

	public static final String NS_ISTKTEXTMESSAGECMD_IID_STRING = "61c42b3c-6324-11e4-959e-7fb2dc9a3f0d"; //$NON-NLS-1$
	public static final nsID NS_ISTKTEXTMESSAGECMD_IID = new nsID(NS_ISTKTEXTMESSAGECMD_IID_STRING);


	public nsIStkTextMessageCmd(int /*long*/ address) {
		super(address);
	}

	/**
	 * Passes a raw native address to slot +1. The icon info below comes back through an int array.
	 */
	public int GetText(int /*long*/ text) {
		return XPCOM.VtblCall(nsIStkProactiveCmd.LAST_METHOD_ID + 1, getAddress(), text);
	}

	public int GetIconInfo(int[] iconInfo) {
		return XPCOM.VtblCall(nsIStkProactiveCmd.LAST_METHOD_ID + 2, getAddress(), iconInfo);
	}
}
