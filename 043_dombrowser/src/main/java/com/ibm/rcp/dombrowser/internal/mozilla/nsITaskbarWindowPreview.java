/*
 * Adds three methods on slots 12 to 14 to nsITaskbarPreview, numbered after the parent's slot 11.
 * One fetches a button by index and two get and set the custom-drawing flag.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsITaskbarWindowPreview extends nsITaskbarPreview {


	static final int LAST_METHOD_ID = 14;

	public static final String NS_ITASKBARWINDOWPREVIEW_IID_STRING = "EC67CC57-342D-4064-B4C6-74A375E07B10";
	public static final nsID NS_ITASKBARWINDOWPREVIEW_IID = new nsID(NS_ITASKBARWINDOWPREVIEW_IID_STRING);
	/**
	 * Seven buttons, exposed alongside GetButton, whose idx argument the Java side passes on
	 * without checking it against this count.
	 */
	public static final int NUM_TOOLBAR_BUTTONS = 7;

	public nsITaskbarWindowPreview(int address) {
		super(address);
	}

	/**
	 * idx goes first and the output array second, both forwarded in that order.
	 */
	public int GetButton(int idx, int[] aButton) {
		return XPCOM.VtblCall(12, getAddress(), idx, aButton);
	}

	public int GetEnableCustomDrawing(int[] aEnableCustomDrawing) {
		return XPCOM.VtblCall(13, getAddress(), aEnableCustomDrawing);
	}

	public int SetEnableCustomDrawing(int aEnableCustomDrawing) {
		return XPCOM.VtblCall(14, getAddress(), aEnableCustomDrawing);
	}
}
