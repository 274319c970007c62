/*
 * Adds seven methods on slots 12 to 18 to nsITaskbarPreview, starting just after the parent's last
 * slot, 11. A single wrapper at one address can therefore call both the inherited preview methods
 * and these tab methods.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsITaskbarTabPreview extends nsITaskbarPreview {

	/**
	 * Equals the slot of EnsureRegistration, the last method in this class.
	 */
	static final int LAST_METHOD_ID = 18;

	public static final String NS_ITASKBARTABPREVIEW_IID_STRING = "11E4C8BD-5C2D-4E1A-A9A1-79DD5B0FE544";
	public static final nsID NS_ITASKBARTABPREVIEW_IID = new nsID(NS_ITASKBARTABPREVIEW_IID_STRING);

	public nsITaskbarTabPreview(int address) {
		super(address);
	}

	public int GetTitle(int aTitle) {
		return XPCOM.VtblCall(12, getAddress(), aTitle);
	}

	public int SetTitle(int aTitle) {
		return XPCOM.VtblCall(13, getAddress(), aTitle);
	}

	public int GetIcon(int[] aIcon) {
		return XPCOM.VtblCall(14, getAddress(), aIcon);
	}

	public int SetIcon(int aIcon) {
		return XPCOM.VtblCall(15, getAddress(), aIcon);
	}

	public int Move(int aItem) {
		return XPCOM.VtblCall(16, getAddress(), aItem);
	}

	/**
	 * Takes no output array and returns the native call's result directly.
	 */
	public int GetHWND() {
		return XPCOM.VtblCall(17, getAddress());
	}

	/**
	 * Discards the native call's result, so a caller cannot tell from this method whether the call
	 * succeeded.
	 */
	public void EnsureRegistration()
	{
		XPCOM.VtblCall(18, getAddress());
	}

}
