/*
 * Wraps a native set-up-call command on top of nsIStkProactiveCmd. Its six getters read the call
 * address, confirm text and icon, call text and icon, and duration. Each uses slots +1 to +6 after
 * the proactive-command slots and forwards its argument to XPCOM.VtblCall.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

@SuppressWarnings("all")
public class nsIStkSetUpCallCmd extends nsIStkProactiveCmd {

	static final int LAST_METHOD_ID = nsIStkProactiveCmd.LAST_METHOD_ID + 6;

	public static final String NS_ISTKSETUPCALLCMD_IID_STRING = "6abbf688-6956-11e4-a9d3-4b07f063ef21"; //$NON-NLS-1$
	public static final nsID NS_ISTKSETUPCALLCMD_IID = new nsID(NS_ISTKSETUPCALLCMD_IID_STRING);


	public nsIStkSetUpCallCmd(int /*long*/ address) {
		super(address);
	}

	/**
	 * GetAddress, with a capital G, is the vtable getter. The lowercase getAddress() call in its
	 * body is the inherited method that returns this wrapper's native pointer. The parameter named
	 * address is only the target passed to slot +1.
	 */
	public int GetAddress(int /*long*/ address) {
		return XPCOM.VtblCall(nsIStkProactiveCmd.LAST_METHOD_ID + 1, getAddress(), address);
	}

	public int GetConfirmText(int /*long*/ confirmText) {
		return XPCOM.VtblCall(nsIStkProactiveCmd.LAST_METHOD_ID + 2, getAddress(), confirmText);
	}

	public int GetConfirmIconInfo(int[] confirmIconInfo) {
		return XPCOM.VtblCall(nsIStkProactiveCmd.LAST_METHOD_ID + 3, getAddress(), confirmIconInfo);
	}

	public int GetCallText(int /*long*/ callText) {
		return XPCOM.VtblCall(nsIStkProactiveCmd.LAST_METHOD_ID + 4, getAddress(), callText);
	}

	public int GetCallIconInfo(int[] callIconInfo) {
		return XPCOM.VtblCall(nsIStkProactiveCmd.LAST_METHOD_ID + 5, getAddress(), callIconInfo);
	}

	/**
	 * Duration is the last of the six slots and matches LAST_METHOD_ID.
	 */
	public int GetDuration(int[] duration) {
		return XPCOM.VtblCall(nsIStkProactiveCmd.LAST_METHOD_ID + 6, getAddress(), duration);
	}
}
