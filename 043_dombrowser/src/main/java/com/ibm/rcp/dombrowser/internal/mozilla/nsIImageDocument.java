/*
 * Drives a native image document through eight vtable calls: three int[] flag getters, a getter
 * for the request object, and four calls with resize and restore names. Each returns the XPCOM
 * status, and the wrapper keeps no state of its own.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsIImageDocument extends nsISupports {
	/**
	 * Slots run from 3 to 10: GetImageResizingEnabled is 10 - 7 and ToggleImageSize is 10 - 0.
	 */
	static final int LAST_METHOD_ID = 10;
	public static final String NS_IIMAGEDOCUMENT_IID_STRING = "87c27f98-37dc-4b64-a8cd-92003624bcee";
	public static final nsID NS_IIMAGEDOCUMENT_IID = new nsID(NS_IIMAGEDOCUMENT_IID_STRING);

public nsIImageDocument(int address) {
	super(address);
}

public int GetImageResizingEnabled(int[] aImageResizingEnabled) {
	return XPCOM.VtblCall(LAST_METHOD_ID - 7, getAddress(), aImageResizingEnabled);
}

public int GetImageIsOverflowing(int[] aImageIsOverflowing) {
	return XPCOM.VtblCall(LAST_METHOD_ID - 6, getAddress(), aImageIsOverflowing);
}

public int GetImageIsResized(int[] aImageIsResized) {
	return XPCOM.VtblCall(LAST_METHOD_ID - 5, getAddress(), aImageIsResized);
}

public int GetImageRequest(int[] aImageRequest) {
	return XPCOM.VtblCall(LAST_METHOD_ID - 4, getAddress(), aImageRequest);
}

public int ShrinkToFit() {
	return XPCOM.VtblCall(LAST_METHOD_ID - 3, getAddress());
}

public int RestoreImage() {
	return XPCOM.VtblCall(LAST_METHOD_ID - 2, getAddress());
}

/**
 * aX and aY go straight to the native method; no range check is made here.
 */
public int RestoreImageTo(int aX, int aY) {
	return XPCOM.VtblCall(LAST_METHOD_ID - 1, getAddress(), aX, aY);
}

public int ToggleImageSize() {
	return XPCOM.VtblCall(LAST_METHOD_ID - 0, getAddress());
}

}
