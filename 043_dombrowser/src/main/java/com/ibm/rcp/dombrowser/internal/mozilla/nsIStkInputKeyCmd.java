/*
 * Wraps a native key input command. It adds one getter on the slot right after the nine
 * input-command slots.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

@SuppressWarnings("all")
public class nsIStkInputKeyCmd extends nsIStkInputCmd {

	/**
	 * Works out to nsISupports.LAST_METHOD_ID + 13, because the input command ends at +12.
	 */
	static final int LAST_METHOD_ID = nsIStkInputCmd.LAST_METHOD_ID + 1;

	public static final String NS_ISTKINPUTKEYCMD_IID_STRING = "27a4078a-6025-11e4-a9ab-bf39252bfaf1"; //$NON-NLS-1$
	public static final nsID NS_ISTKINPUTKEYCMD_IID = new nsID(NS_ISTKINPUTKEYCMD_IID_STRING);


	public nsIStkInputKeyCmd(int /*long*/ address) {
		super(address);
	}

	public int GetIsYesNoRequested(int[] isYesNoRequested) {
		return XPCOM.VtblCall(nsIStkInputCmd.LAST_METHOD_ID + 1, getAddress(), isYesNoRequested);
	}
}
