/*
 * Wraps a native set-up-menu command on top of nsIStkProactiveCmd. It adds five getters, for
 * title, items, next actions, icon info and help flag. nsIStkSelectItemCmd extends this class and
 * numbers its slots after these five.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

@SuppressWarnings("all")
public class nsIStkSetUpMenuCmd extends nsIStkProactiveCmd {

	/**
	 * Any change to this count would shift the slots nsIStkSelectItemCmd uses.
	 */
	static final int LAST_METHOD_ID = nsIStkProactiveCmd.LAST_METHOD_ID + 5;

	public static final String NS_ISTKSETUPMENUCMD_IID_STRING = "d7a66664-a602-11e4-9cc7-c7ce5fdade7d"; //$NON-NLS-1$
	public static final nsID NS_ISTKSETUPMENUCMD_IID = new nsID(NS_ISTKSETUPMENUCMD_IID_STRING);


	public nsIStkSetUpMenuCmd(int /*long*/ address) {
		super(address);
	}

	public int GetTitle(int /*long*/ title) {
		return XPCOM.VtblCall(nsIStkProactiveCmd.LAST_METHOD_ID + 1, getAddress(), title);
	}

	public int GetItems(int[] items, int[] count) {
		return XPCOM.VtblCall(nsIStkProactiveCmd.LAST_METHOD_ID + 2, getAddress(), items, count);
	}

	/**
	 * The next-action count is a short array here, while GetItems uses an int array for its count.
	 */
	public int GetNextActionList(int[] nextActions, short[] count) {
		return XPCOM.VtblCall(nsIStkProactiveCmd.LAST_METHOD_ID + 3, getAddress(), nextActions, count);
	}

	public int GetIconInfo(int[] iconInfo) {
		return XPCOM.VtblCall(nsIStkProactiveCmd.LAST_METHOD_ID + 4, getAddress(), iconInfo);
	}

	public int GetIsHelpAvailable(int[] isHelpAvailable) {
		return XPCOM.VtblCall(nsIStkProactiveCmd.LAST_METHOD_ID + 5, getAddress(), isHelpAvailable);
	}
}
