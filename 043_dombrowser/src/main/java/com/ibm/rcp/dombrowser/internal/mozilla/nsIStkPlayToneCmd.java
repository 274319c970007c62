/*
 * Wraps a native play-tone command on top of nsIStkProactiveCmd. It adds five getters for text,
 * tone, duration, vibrate flag and icon info, on slots +1 to +5 past the proactive-command slots.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

@SuppressWarnings("all")
public class nsIStkPlayToneCmd extends nsIStkProactiveCmd {

	static final int LAST_METHOD_ID = nsIStkProactiveCmd.LAST_METHOD_ID + 5;

	public static final String NS_ISTKPLAYTONECMD_IID_STRING = "f49dd148-60ee-11e4-af46-6b938538de51"; //$NON-NLS-1$
	public static final nsID NS_ISTKPLAYTONECMD_IID = new nsID(NS_ISTKPLAYTONECMD_IID_STRING);

	/**
	 * This constant is an int with value 0xffff, while GetTone reports the tone through a short
	 * array.
	 */
	public static final int TONE_TYPE_INVALID = 0xffff;


	public nsIStkPlayToneCmd(int /*long*/ address) {
		super(address);
	}

	public int GetText(int /*long*/ text) {
		return XPCOM.VtblCall(nsIStkProactiveCmd.LAST_METHOD_ID + 1, getAddress(), text);
	}

	/**
	 * The tone comes back as a short through the array passed to slot +2.
	 */
	public int GetTone(short[] tone) {
		return XPCOM.VtblCall(nsIStkProactiveCmd.LAST_METHOD_ID + 2, getAddress(), tone);
	}

	public int GetDuration(int[] duration) {
		return XPCOM.VtblCall(nsIStkProactiveCmd.LAST_METHOD_ID + 3, getAddress(), duration);
	}

	public int GetIsVibrate(int[] isVibrate) {
		return XPCOM.VtblCall(nsIStkProactiveCmd.LAST_METHOD_ID + 4, getAddress(), isVibrate);
	}

	public int GetIconInfo(int[] iconInfo) {
		return XPCOM.VtblCall(nsIStkProactiveCmd.LAST_METHOD_ID + 5, getAddress(), iconInfo);
	}
}
