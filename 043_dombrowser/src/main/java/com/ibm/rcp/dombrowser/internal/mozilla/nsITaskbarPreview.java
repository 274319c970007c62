/*
 * Wraps a native taskbar preview with nine methods on slots 3 to 11, mostly getter and setter
 * pairs on adjacent slots. Each getter takes an int[] and each setter a plain int, except the
 * tooltip pair. nsITaskbarTabPreview and nsITaskbarWindowPreview extend this class and number
 * their own methods from 12.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsITaskbarPreview extends nsISupports {

	/**
	 * The subclasses in this package write their first slot as 12, one above this value, so adding
	 * a method here means renumbering theirs.
	 */
	static final int LAST_METHOD_ID = 11;

	public static final String NS_ITASKBARPREVIEW_IID_STRING = "CBFDF766-D002-403B-A3D9-B091C9AD465B";
	public static final nsID NS_ITASKBARPREVIEW_IID = new nsID(NS_ITASKBARPREVIEW_IID_STRING);

	public nsITaskbarPreview(int address) {
		super(address);
	}

	public int GetController(int[] aController) {
		return XPCOM.VtblCall(3, getAddress(), aController);
	}

	public int SetController(int aController) {
		return XPCOM.VtblCall(4, getAddress(), aController);
	}

	/**
	 * Unlike the other getters, this one takes a single int, the same type as SetTooltip's
	 * argument, rather than an int[].
	 */
	public int GetTooltip(int aTooltip) {
		return XPCOM.VtblCall(5, getAddress(), aTooltip);
	}

	public int SetTooltip(int aTooltip) {
		return XPCOM.VtblCall(6, getAddress(), aTooltip);
	}

	public int GetVisible(int[] aVisible) {
		return XPCOM.VtblCall(7, getAddress(), aVisible);
	}

	public int SetVisible(int aVisible) {
		return XPCOM.VtblCall(8, getAddress(), aVisible);
	}

	public int GetActive(int[] aActive) {
		return XPCOM.VtblCall(9, getAddress(), aActive);
	}

	public int SetActive(int aActive) {
		return XPCOM.VtblCall(10, getAddress(), aActive);
	}

	/**
	 * Takes nothing beyond the address and returns only the native call's result.
	 */
	public int Invalidate() {
		return XPCOM.VtblCall(11, getAddress());
	}
}
