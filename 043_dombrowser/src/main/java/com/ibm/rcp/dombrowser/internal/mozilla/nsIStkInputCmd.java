/*
 * Wraps a native input command and extends nsIStkProactiveCmd, so it keeps the proactive-command
 * getters. It numbers its nine getters from nsIStkProactiveCmd.LAST_METHOD_ID + 1 through +9, and
 * each forwards the caller's argument to XPCOM.VtblCall. The key and text input commands extend
 * this class and number their own slots after these nine.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

@SuppressWarnings("all")
public class nsIStkInputCmd extends nsIStkProactiveCmd {

	/**
	 * For example, nsIStkProactiveCmd ends at nsISupports.LAST_METHOD_ID + 3, so this value is
	 * nsISupports.LAST_METHOD_ID + 12. Adding or removing a getter here would shift every slot in
	 * both subclasses.
	 */
	static final int LAST_METHOD_ID = nsIStkProactiveCmd.LAST_METHOD_ID + 9;

	public static final String NS_ISTKINPUTCMD_IID_STRING = "ed16a67e-6022-11e4-a8fd-c34fe6e6bb11"; //$NON-NLS-1$
	public static final nsID NS_ISTKINPUTCMD_IID = new nsID(NS_ISTKINPUTCMD_IID_STRING);


	public nsIStkInputCmd(int /*long*/ address) {
		super(address);
	}

	/**
	 * Takes a raw native address instead of an array and passes it to slot +1 unchanged.
	 */
	public int GetText(int /*long*/ text) {
		return XPCOM.VtblCall(nsIStkProactiveCmd.LAST_METHOD_ID + 1, getAddress(), text);
	}

	public int GetDuration(int[] duration) {
		return XPCOM.VtblCall(nsIStkProactiveCmd.LAST_METHOD_ID + 2, getAddress(), duration);
	}

	public int GetMinLength(short[] minLength) {
		return XPCOM.VtblCall(nsIStkProactiveCmd.LAST_METHOD_ID + 3, getAddress(), minLength);
	}

	public int GetMaxLength(short[] maxLength) {
		return XPCOM.VtblCall(nsIStkProactiveCmd.LAST_METHOD_ID + 4, getAddress(), maxLength);
	}

	public int GetDefaultText(int /*long*/ defaultText) {
		return XPCOM.VtblCall(nsIStkProactiveCmd.LAST_METHOD_ID + 5, getAddress(), defaultText);
	}

	public int GetIsAlphabet(int[] isAlphabet) {
		return XPCOM.VtblCall(nsIStkProactiveCmd.LAST_METHOD_ID + 6, getAddress(), isAlphabet);
	}

	public int GetIsUCS2(int[] isUCS2) {
		return XPCOM.VtblCall(nsIStkProactiveCmd.LAST_METHOD_ID + 7, getAddress(), isUCS2);
	}

	public int GetIsHelpAvailable(int[] isHelpAvailable) {
		return XPCOM.VtblCall(nsIStkProactiveCmd.LAST_METHOD_ID + 8, getAddress(), isHelpAvailable);
	}

	/**
	 * Slot +9 is the last slot of this class and matches LAST_METHOD_ID.
	 */
	public int GetIconInfo(int[] iconInfo) {
		return XPCOM.VtblCall(nsIStkProactiveCmd.LAST_METHOD_ID + 9, getAddress(), iconInfo);
	}
}
