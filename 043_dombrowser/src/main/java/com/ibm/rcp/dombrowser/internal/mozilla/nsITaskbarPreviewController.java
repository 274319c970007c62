/*
 * Forwards eight methods of a native preview controller to XPCOM.VtblCall on slots 3 to 10,
 * covering size queries, drawing and event notifications. Output arrays take the type of the value
 * they return: int[] for width, height and the drawing results, and float[] for the aspect ratio.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsITaskbarPreviewController extends nsISupports {

	static final int LAST_METHOD_ID = 10;

	public static final String NS_ITASKBARPREVIEWCONTROLLER_IID_STRING = "4FC0AFBB-3E22-4FBA-AC21-953350AF0411";
	public static final nsID NS_ITASKBARPREVIEWCONTROLLER_IID = new nsID(NS_ITASKBARPREVIEWCONTROLLER_IID_STRING);

	public nsITaskbarPreviewController(int address) {
		super(address);
	}

	public int GetWidth(int[] aWidth) {
		return XPCOM.VtblCall(3, getAddress(), aWidth);
	}

	public int GetHeight(int[] aHeight) {
		return XPCOM.VtblCall(4, getAddress(), aHeight);
	}

	/**
	 * The only method here with a float[] output; the other getters use int[].
	 */
	public int GetThumbnailAspectRatio(float[] aRatio) {
		return XPCOM.VtblCall(5, getAddress(), aRatio);
	}

	public int DrawPreview(int aCtx, int[] retval) {
		return XPCOM.VtblCall(6, getAddress(), aCtx, retval);
	}

	/**
	 * Same layout as DrawPreview, but the requested width and height come between the context
	 * handle and the result array.
	 */
	public int DrawThumbnail(int aCtx, int aWidth, int aHeight, int[] retval) {
		return XPCOM.VtblCall(7, getAddress(), aCtx, aWidth, aHeight, retval);
	}

	/**
	 * Takes no arguments beyond the address and returns only the native call's result.
	 */
	public int OnClose() {
		return XPCOM.VtblCall(8, getAddress());
	}

	public int OnActivate(int[] retval) {
		return XPCOM.VtblCall(9, getAddress(), retval);
	}

	public int OnClick(int clickX) {
		return XPCOM.VtblCall(10, getAddress(), clickX);
	}
}
