/*
 * Wraps the native XPCOM screen manager, which finds a screen by rectangle, id or native widget
 * handle, or returns the primary one. Each lookup passes an int array as the out-parameter for the
 * found screen. GetNumberOfScreens reports a count, and the calls span vtable slots 3 to 8.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsIScreenManager extends nsISupports {

	static final int LAST_METHOD_ID = 8;

	public static final String NS_ISCREENMANAGER_IID_STRING = "e8a96e60-6b61-4a14-bacc-53891604b502"; //$NON-NLS-1$

	public static final nsID NS_ISCREENMANAGER_IID = new nsID(NS_ISCREENMANAGER_IID_STRING);

	public nsIScreenManager(int address) {
		super(address);
	}

	public int ScreenForRect(int aX, int aY, int aWidth, int aHeight, int[] _retval) {
		return XPCOM.VtblCall(3, getAddress(), aX, aY, aWidth, aHeight, _retval);
	}

	public int ScreenForId(int aId, int[] _retval) {
		return XPCOM.VtblCall(4, getAddress(), aId, _retval);
	}

	public int GetPrimaryScreen(int[] aPrimaryScreen) {
		return XPCOM.VtblCall(5, getAddress(), aPrimaryScreen);
	}

	public int GetNumberOfScreens(int[] aNumberOfScreens) {
		return XPCOM.VtblCall(6, getAddress(), aNumberOfScreens);
	}

	/**
	 * The default scale is read into a float array, the only non-int output here.
	 */
	public int GetSystemDefaultScale(float[] aDefaultScale) {
		return XPCOM.VtblCall(7, getAddress(), aDefaultScale);
	}

	public int ScreenForNativeWidget(int aNativeWidget, int[] _retval) {
		return XPCOM.VtblCall(8, getAddress(), aNativeWidget, _retval);
	}
}
