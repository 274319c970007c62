/*
 * Wraps a native preview button with twelve methods on slots 3 to 14, laid out as six getter and
 * setter pairs in which each getter sits one slot below its setter. Getters take an int[] and
 * setters a plain int, except GetTooltip, which takes a plain int like its setter. The class
 * extends nsISupports rather than nsITaskbarPreview, so its numbering starts again at 3 even where
 * its method names match that class.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsITaskbarPreviewButton extends nsISupports {

	/**
	 * Equals the slot of SetVisible, the setter of the last pair.
	 */
	static final int LAST_METHOD_ID = 14;

	public static final String NS_ITASKBARPREVIEWBUTTON_IID_STRING = "CED8842D-FE37-4767-9A8E-FDFA56510C75";
	public static final nsID NS_ITASKBARPREVIEWBUTTON_IID = new nsID(NS_ITASKBARPREVIEWBUTTON_IID_STRING);

	public nsITaskbarPreviewButton(int address) {
		super(address);
	}

	/**
	 * Takes a plain int rather than an int[], matching SetTooltip on slot 4.
	 */
	public int GetTooltip(int aTooltip) {
		return XPCOM.VtblCall(3, getAddress(), aTooltip);
	}

	public int SetTooltip(int aTooltip) {
		return XPCOM.VtblCall(4, getAddress(), aTooltip);
	}

	public int GetDismissOnClick(int[] aDismissOnClick) {
		return XPCOM.VtblCall(5, getAddress(), aDismissOnClick);
	}

	public int SetDismissOnClick(int aDismissOnClick) {
		return XPCOM.VtblCall(6, getAddress(), aDismissOnClick);
	}

	public int GetHasBorder(int[] aHasBorder) {
		return XPCOM.VtblCall(7, getAddress(), aHasBorder);
	}

	public int SetHasBorder(int aHasBorder) {
		return XPCOM.VtblCall(8, getAddress(), aHasBorder);
	}

	public int GetDisabled(int[] aDisabled) {
		return XPCOM.VtblCall(9, getAddress(), aDisabled);
	}

	public int SetDisabled(int aDisabled) {
		return XPCOM.VtblCall(10, getAddress(), aDisabled);
	}

	/**
	 * The image pair sits on slots 11 and 12, after the disabled pair; moving either pair would
	 * shift every later slot.
	 */
	public int GetImage(int[] aImage) {
		return XPCOM.VtblCall(11, getAddress(), aImage);
	}

	public int SetImage(int aImage) {
		return XPCOM.VtblCall(12, getAddress(), aImage);
	}

	public int GetVisible(int[] aVisible) {
		return XPCOM.VtblCall(13, getAddress(), aVisible);
	}

	public int SetVisible(int aVisible) {
		return XPCOM.VtblCall(14, getAddress(), aVisible);
	}
}
