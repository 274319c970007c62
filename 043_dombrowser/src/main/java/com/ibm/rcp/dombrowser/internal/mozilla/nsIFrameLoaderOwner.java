/*
 * Wraps a native object address and exposes three frame-loader calls on slots +1 through +3 after
 * nsISupports, each returning the native int status.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsIFrameLoaderOwner extends nsISupports {

	static final int LAST_METHOD_ID = nsISupports.LAST_METHOD_ID + 3;

	public static final String NS_IFRAMELOADEROWNER_IID_STRING = "c4abebcf-55f3-47d4-af15-151311971255"; //$NON-NLS-1$

	public static final nsID NS_IFRAMELOADEROWNER_IID = new nsID(NS_IFRAMELOADEROWNER_IID_STRING);

	public nsIFrameLoaderOwner(final int address) {
		super(address);
	}

	public int GetFrameLoader(int[] aFrameLoader) {
		return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 1, getAddress(), aFrameLoader);
	}

	public int SetIsPrerendered() {
		return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 2, getAddress());
	}

	/**
	 * Passes the other loader as a raw int handle at slot +3.
	 */
	public int SwapFrameLoaders(int aOtherLoader) {
		return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 3, getAddress(), aOtherLoader);
	}

}
