/*
 * Wraps a native XPCOM interface pointer and forwards each Java method to a fixed vtable slot
 * through XPCOM.VtblCall, passing the wrapped address first and returning the call's int result.
 * The slot indexes start at 3 and run through 15, after the slots nsISupports covers. Out-values
 * come back through one-element arrays or raw native addresses.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsIPluginInstanceOwner extends nsISupports {

	/**
	 * Equals the highest slot index used below, the one GetContentsScaleFactor calls.
	 */
	static final int LAST_METHOD_ID = 15;
	public static final String NS_IPLUGININSTANCEOWNER_IID_STRING = "7d65452e-c167-4cba-a0e3-ddc61bdde8c3"; //$NON-NLS-1$
	public static final nsID NS_IPLUGININSTANCEOWNER_IID = new nsID(NS_IPLUGININSTANCEOWNER_IID_STRING);

	public nsIPluginInstanceOwner(long address) {
		super(address);
	}

	public int SetInstance(long aInstance) {
		return XPCOM.VtblCall(3, getAddress(), aInstance);
	}

	/**
	 * The native call writes the instance pointer into instance[0].
	 */
	public int GetInstance(long[] instance) {
		return XPCOM.VtblCall(4, getAddress(), instance);
	}

	public int GetWindow(long window) {
		return XPCOM.VtblCall(5, getAddress(), window);
	}

	public int GetMode(int[] aMode) {
		return XPCOM.VtblCall(6, getAddress(), aMode);
	}

	public int CreateWidget() {
		return XPCOM.VtblCall(7, getAddress());
	}

	public int GetDocument(long[] document) {
		return XPCOM.VtblCall(8, getAddress(), document);
	}

	public int InvalidateRect(long rect) {
		return XPCOM.VtblCall(9, getAddress(), rect);
	}

	public int InvalidateRegion(long region) {
		return XPCOM.VtblCall(10, getAddress(), region);
	}

	public int RedrawPlugin() {
		return XPCOM.VtblCall(11, getAddress());
	}

	public int GetNetscapeWindow(long value) {
		return XPCOM.VtblCall(12, getAddress(), value);
	}

	public int SetEventModel(int eventModel) {
		return XPCOM.VtblCall(13, getAddress(), eventModel);
	}

	public int CallSetWindow() {
		return XPCOM.VtblCall(14, getAddress());
	}

	/**
	 * The native side fills aScaleFactor[0].
	 */
	public int GetContentsScaleFactor(double[] aScaleFactor) {
		return XPCOM.VtblCall(15, getAddress(), aScaleFactor);
	}
}
