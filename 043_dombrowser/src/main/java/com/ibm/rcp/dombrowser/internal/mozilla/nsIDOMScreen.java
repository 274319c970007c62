/*
 * Reads screen geometry and color depth from a native screen object that is also an event target.
 * Its methods start at slot 16, after the slots of nsIDOMEventTarget, and run to slot 26. Each
 * getter passes an out-array to XPCOM.VtblCall and returns the native status code.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsIDOMScreen extends nsIDOMEventTarget {

	static final int LAST_METHOD_ID = 26;
	
	public static final String NS_IDOMSCREEN_IID_STRING = "82c7924b-4b46-4e5a-a8d2-6edb5fc0a60d";
	public static final nsID NS_IDOMSCREEN_IID = new nsID(NS_IDOMSCREEN_IID_STRING);

	public nsIDOMScreen(int /*long*/ address) {
		super(address);
	}

	public int GetTop(int[] aTop) {
		return XPCOM.VtblCall(16, getAddress(), aTop);
	}
	
	public int GetLeft(int[] aLeft) {
		return XPCOM.VtblCall(17, getAddress(), aLeft);
	}
	
	public int GetWidth(int[] aWidth) {
		return XPCOM.VtblCall(18, getAddress(), aWidth);
	}
	
	public int GetHeight(int[] aHeight) {
		return XPCOM.VtblCall(19, getAddress(), aHeight);
	}
	
	public int GetPixelDepth(int[] aPixelDepth) {
		return XPCOM.VtblCall(20, getAddress(), aPixelDepth);
	}
	
	public int GetColorDepth(int[] aColorDepth) {
		return XPCOM.VtblCall(21, getAddress(), aColorDepth);
	}
	
	public int GetAvailWidth(int[] aAvailWidth) {
		return XPCOM.VtblCall(22, getAddress(), aAvailWidth);
	}
	
	public int GetAvailHeight(int[] aAvailHeight) {
		return XPCOM.VtblCall(23, getAddress(), aAvailHeight);
	}
	
	public int GetAvailLeft(int[] aAvailLeft) {
		return XPCOM.VtblCall(24, getAddress(), aAvailLeft);
	}
	
	public int GetAvailTop(int[] aAvailTop) {
		return XPCOM.VtblCall(25, getAddress(), aAvailTop);
	}
	
	/**
	 * Unlike the integer getters above, the orientation is written through a native address rather
	 * than an int array.
	 */
	public int GetMozOrientation(int /*long*/ aMozOrientation) {
		return XPCOM.VtblCall(26, getAddress(), aMozOrientation);
	}
}
