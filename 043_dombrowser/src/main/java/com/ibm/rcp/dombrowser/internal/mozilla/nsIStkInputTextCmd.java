/*
 * Wraps a native text input command. It adds two getters on the slots right after nsIStkInputCmd
 * and forwards each int array to XPCOM.VtblCall.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

@SuppressWarnings("all")
public class nsIStkInputTextCmd extends nsIStkInputCmd {

	/**
	 * Two slots past nsIStkInputCmd, which gives nsISupports.LAST_METHOD_ID + 14.
	 */
	static final int LAST_METHOD_ID = nsIStkInputCmd.LAST_METHOD_ID + 2;

	public static final String NS_ISTKINPUTTEXTCMD_IID_STRING = "f3c33ae8-60d4-11e4-9da8-4ff4cb8566c3"; //$NON-NLS-1$
	public static final nsID NS_ISTKINPUTTEXTCMD_IID = new nsID(NS_ISTKINPUTTEXTCMD_IID_STRING);


	public nsIStkInputTextCmd(int /*long*/ address) {
		super(address);
	}

	public int GetHideInput(int[] hideInput) {
		return XPCOM.VtblCall(nsIStkInputCmd.LAST_METHOD_ID + 1, getAddress(), hideInput);
	}

	public int GetIsPacked(int[] isPacked) {
		return XPCOM.VtblCall(nsIStkInputCmd.LAST_METHOD_ID + 2, getAddress(), isPacked);
	}
}
