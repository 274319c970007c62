/*
 * Wraps a native XPCOM screen object across vtable slots 3 to 14. The geometry getters each fill
 * four caller arrays with x, y, width and height, for the full or available area, in plain or
 * DisplayPix form. The other calls read the id, depths, rotation and scale factor, set the
 * rotation, or lock and unlock a minimum brightness level.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsIScreen extends nsISupports {

	static final int LAST_METHOD_ID = 14;

	public static final String NS_ISCREEN_IID_STRING = "826e80c8-d70f-42e2-8aa9-82c05f2a370a"; //$NON-NLS-1$

	public static final nsID NS_ISCREEN_IID = new nsID(NS_ISCREEN_IID_STRING);

	/**
	 * Levels for LockMinimumBrightness and UnlockMinimumBrightness. BRIGHTNESS_LEVELS equals the
	 * count of the two levels before it.
	 */
	public static final int BRIGHTNESS_DIM = 0;

	public static final int BRIGHTNESS_FULL = 1;

	public static final int BRIGHTNESS_LEVELS = 2;

	/**
	 * Rotation codes for GetRotation and SetRotation count quarter turns, so the code times 90
	 * gives degrees: ROTATION_270_DEG is 3, and 3 times 90 is 270.
	 */
	public static final int ROTATION_0_DEG = 0;

	public static final int ROTATION_90_DEG = 1;

	public static final int ROTATION_180_DEG = 2;

	public static final int ROTATION_270_DEG = 3;

	public nsIScreen(int address) {
		super(address);
	}

	public int GetId(int[] aId) {
		return XPCOM.VtblCall(3, getAddress(), aId);
	}

	public int GetRect(int[] aX, int[] aY, int[] aWidth, int[] aHeight) {
		return XPCOM.VtblCall(4, getAddress(), aX, aY, aWidth, aHeight);
	}

	public int GetAvailRect(int[] aX, int[] aY, int[] aWidth, int[] aHeight) {
		return XPCOM.VtblCall(5, getAddress(), aX, aY, aWidth, aHeight);
	}

	public int GetRectDisplayPix(int[] aX, int[] aY, int[] aWidth, int[] aHeight) {
		return XPCOM.VtblCall(6, getAddress(), aX, aY, aWidth, aHeight);
	}

	public int GetAvailRectDisplayPix(int[] aX, int[] aY, int[] aWidth, int[] aHeight) {
		return XPCOM.VtblCall(7, getAddress(), aX, aY, aWidth, aHeight);
	}

	public int LockMinimumBrightness(int aBrightnessLevel) {
		return XPCOM.VtblCall(8, getAddress(), aBrightnessLevel);
	}

	public int UnlockMinimumBrightness(int aBrightnessLevel) {
		return XPCOM.VtblCall(9, getAddress(), aBrightnessLevel);
	}

	public int GetPixelDepth(int[] aPixelDepth) {
		return XPCOM.VtblCall(10, getAddress(), aPixelDepth);
	}

	public int GetColorDepth(int[] aColorDepth) {
		return XPCOM.VtblCall(11, getAddress(), aColorDepth);
	}

	public int GetRotation(int[] aRotation) {
		return XPCOM.VtblCall(12, getAddress(), aRotation);
	}

	public int SetRotation(int aRotation) {
		return XPCOM.VtblCall(13, getAddress(), aRotation);
	}

	/**
	 * The scale factor comes back as a double, unlike the int arrays of the other getters.
	 */
	public int GetContentsScaleFactor(double[] aResult) {
		return XPCOM.VtblCall(14, getAddress(), aResult);
	}
}
