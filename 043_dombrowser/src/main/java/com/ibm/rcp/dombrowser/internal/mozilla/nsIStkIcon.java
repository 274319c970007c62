/*
 * Wraps a native icon object, given by its address, and reads its properties through four getters.
 * Each getter calls XPCOM.VtblCall with a fixed vtable slot just past the nsISupports slots,
 * passes the caller's arrays through as output holders, and returns the call's int status. The
 * short constants name the coding scheme values.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

@SuppressWarnings("all")
public class nsIStkIcon extends nsISupports {

	/**
	 * Four slots follow nsISupports here, so GetPixels at offset +4 is the highest slot this class
	 * uses.
	 */
	static final int LAST_METHOD_ID = nsISupports.LAST_METHOD_ID + 4;

	public static final String NS_ISTKICON_IID_STRING = "c7b6e57a-696d-11e4-bcaa-bfe8386e75a9"; //$NON-NLS-1$
	public static final nsID NS_ISTKICON_IID = new nsID(NS_ISTKICON_IID_STRING);

	public static final short CODING_SCHEME_BASIC = 0x11;
	public static final short CODING_SCHEME_COLOR = 0x21;
	public static final short CODING_SCHEME_COLOR_TRANSPARENCY = 0x22;


	public nsIStkIcon(int /*long*/ address) {
		super(address);
	}

	public int GetWidth(int[] width) {
		return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 1, getAddress(), width);
	}

	public int GetHeight(int[] height) {
		return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 2, getAddress(), height);
	}

	public int GetCodingScheme(short[] codingScheme) {
		return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 3, getAddress(), codingScheme);
	}

	/**
	 * Hands both the pixels array and the count array to slot +4 in a single call.
	 */
	public int GetPixels(int[] pixels, int[] count) {
		return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 4, getAddress(), pixels, count);
	}
}
