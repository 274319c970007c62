/*
 * Proxy for a native interface with two calls, at slots 3 and 4, that set and read which kinds of
 * content a selection is displayed for; nsISelectionController extends it.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsISelectionDisplay extends nsISupports {

	static final int LAST_METHOD_ID = 4;

	public static final String NS_ISELECTIONDISPLAY_IID_STRING = "0DDF9E1C-1DD2-11B2-A183-908A08AA75AE"; //$NON-NLS-1$
	public static final nsID NS_ISELECTIONDISPLAY_IID = new nsID(NS_ISELECTIONDISPLAY_IID_STRING);

	/**
	 * Display kinds are bits, and DISPLAY_ALL is their union: 1 | 2 | 4 = 7.
	 */
	public static final short DISPLAY_TEXT = 1;
	public static final short DISPLAY_IMAGES = 2;
	public static final short DISPLAY_FRAMES = 4;
	public static final short DISPLAY_ALL = 7;

	public nsISelectionDisplay(int address) {
		super(address);
	}

	public int SetSelectionFlags(short toggle) {
		return XPCOM.VtblCall(3, getAddress(), toggle);
	}

	/**
	 * aToggle[0] receives the current flags.
	 */
	public int GetSelectionFlags(short[] aToggle) {
		return XPCOM.VtblCall(4, getAddress(), aToggle);
	}
}
