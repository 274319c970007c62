/*
 * Wraps a native XPCOM window object, held as a raw address, in Java methods that each forward to
 * one slot of that object's virtual table through XPCOM.VtblCall. Slot indexes are hard-coded in
 * each method, rising from 3 to 26 in declaration order. Each method returns the native call's int
 * status unchanged. Getters take arrays that the native side is handed as places to write results.
 * Boolean flags travel as int.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

/**
 * @method flags=mirror
 */
public class nsIBaseWindow extends nsISupports {
	/**
	 * Highest virtual-table slot used here, equal to the index SetTitle passes.
	 */
	static final int LAST_METHOD_ID = 26;

	/**
	 * @method flags=const
	 * @field flags=const
	 */
	public static final String NS_IBASEWINDOW_IID_STRING = "758a7a9c-03d7-4dce-958f-7885aea2dc75";
	/**
	 * Built once at class load by parsing the string constant above, so every caller shares one ID
	 * instance for this interface.
	 */
	public static final nsID NS_IBASEWINDOW_IID = new nsID(NS_IBASEWINDOW_IID_STRING);

	/**
	 * @field flags=const
	 */
	public static final int eRepaint = 1;
	/**
	 * @field flags=const
	 */
	public static final int eDelayResize = 2;

	/**
	 * The address is kept by the superclass and read back through getAddress on every call. No
	 * check is made here that it points at a live object.
	 */
	public nsIBaseWindow(long address) {
		super(address);
	}

	/**
	 * @method flags=stat
	 */
	public int InitWindow(
					long /*int*/ aParentNativeWindow, long /*int*/ aParentWidget,
					int aX, int aY, int aCX, int aCY) {
		// Position and size arrive as separate ints; both parent handles are passed as long so
		// pointer-sized values fit.
		return XPCOM.VtblCall(3, getAddress(), aParentNativeWindow, aParentWidget, aX, aY, aCX, aCY);
	}

	/**
	 * @method flags=stat
	 */
	public int Create () {
		return XPCOM.VtblCall(4, getAddress());
	}

	/**
	 * @method flags=stat
	 */
	public int Destroy() {
		return XPCOM.VtblCall(5, getAddress());
	}

	/**
	 * @method flags=stat
	 */
	public int SetPosition(int aX, int aY) {
		return XPCOM.VtblCall(6, getAddress(), aX, aY);
	}

	/**
	 * @method flags=stat
	 */
	public int GetPosition(long /*int*/[] aX, long /*int*/[] aY) {
		// Both arrays go to the native call as they are, with no length check here.
		return XPCOM.VtblCall(7, getAddress(), aX, aY);
	}

	/**
	 * @method flags=stat
	 */
	public int SetSize(int aCX, int aCY, int aFlags) {
		// aFlags can combine the two constants above, for example eRepaint | eDelayResize gives 3.
		return XPCOM.VtblCall(8, getAddress(), aCX, aCY, aFlags);
	}

	/**
	 * @method flags=stat
	 */
	public int GetSize(long /*int*/[] aCX, long /*int*/[] aCY) {
		return XPCOM.VtblCall(9, getAddress(), aCX, aCY);
	}

	/**
	 * Uses the same slot 9 as the overload above, but passes an int array for the height, so a
	 * different VtblCall overload is chosen.
	 */
	public int GetSize(long /*int*/[] aCX, int /*int*/[] aCY) {
		return XPCOM.VtblCall(9, getAddress(), aCX, aCY);
	}

	/**
	 * @method flags=stat
	 */
	public int SetPositionAndSize(int aX, int aY, int aCX, int aCY, int aFlags) {
		return XPCOM.VtblCall(10, getAddress(), aX, aY, aCX, aCY, aFlags);
	}

	/**
	 * @method flags=stat
	 */
	public int GetPositionAndSize(int[] aX, int[] aY, int[] aCX, int[] aCY) {
		// All four outputs are int arrays here, unlike GetPosition, which uses long arrays.
		return XPCOM.VtblCall(11, getAddress(), aX, aY, aCX, aCY);
	}

	/**
	 * @method flags=stat
	 */
	public int Repaint(/*PRBool*/int aForce) {
		// aForce is a boolean passed as int.
		return XPCOM.VtblCall(12, getAddress(), aForce);
	}

	/**
	 * @method flags=stat
	 */
	public int GetParentWidget(long /*int*/[] aParentWidget) {
		return XPCOM.VtblCall(13, getAddress(), aParentWidget);
	}

	/**
	 * @method flags=stat
	 */
	public int SetParentWidget(long /*int*/ aParentWidget) {
		return XPCOM.VtblCall(14, getAddress(), aParentWidget);
	}

	/**
	 * @method flags=stat
	 */
	public int GetParentNativeWindow(long /*int*/[] aParentNativeWindow) {
		return XPCOM.VtblCall(15, getAddress(), aParentNativeWindow);
	}

	/**
	 * @method flags=stat
	 */
	public int SetParentNativeWindow(long /*int*/ aParentNativeWindow) {
		return XPCOM.VtblCall(16, getAddress(), aParentNativeWindow);
	}

	/**
	 * @method flags=stat
	 */
	public int GetNativeHandle(long /*int*/ aNativeHandle) {
		// Unlike the other getters, this passes a single long value rather than an array.
		return XPCOM.VtblCall(17, getAddress(), aNativeHandle);
	}

	/**
	 * @method flags=stat
	 */
	public int GetVisibility(/*PRBool*/int[] aVisibility) {
		return XPCOM.VtblCall(18, getAddress(), aVisibility);
	}

	/**
	 * @method flags=stat
	 */
	public int SetVisibility(/*PRBool*/int aVisibility) {
		return XPCOM.VtblCall(19, getAddress(), aVisibility);
	}

	/**
	 * @method flags=stat
	 */
	public int GetEnabled(/*PRBool*/int[] aEnabled) {
		return XPCOM.VtblCall(20, getAddress(), aEnabled);
	}

	/**
	 * @method flags=stat
	 */
	public int SetEnabled(/*PRBool*/int aEnabled) {
		return XPCOM.VtblCall(21, getAddress(), aEnabled);
	}

	/**
	 * @method flags=stat
	 */
	public int GetMainWidget(long /*int*/[] aMainWidget) {
		return XPCOM.VtblCall(22, getAddress(), aMainWidget);
	}

	/**
	 * @method flags=stat
	 */
	public int GetUnscaledDevicePixelsPerCSSPixel(double[] aPixelsPerCSSPixel) {
		// The ratio comes back as a double, so it can hold fractional scale factors.
		return XPCOM.VtblCall(23, getAddress(), aPixelsPerCSSPixel);
	}

	/**
	 * @method flags=stat
	 */
	public int SetFocus() {
		return XPCOM.VtblCall(24, getAddress());
	}

	/**
	 * @method flags=stat
	 */
	public int GetTitle(long /*int*/[] aTitle) {
		// The title comes back as a value in the long array, not as a Java string.
		return XPCOM.VtblCall(25, getAddress(), aTitle);
	}

	/**
	 * @method flags=stat
	 */
	public int SetTitle(char[] aTitle) {
		// The title goes in as a raw char array.
		return XPCOM.VtblCall(26, getAddress(), aTitle);
	}
}
