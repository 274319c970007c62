/*
 * Wraps a native URL-classifier callback whose single method passes a value address to
 * XPCOM.VtblCall slot 3 and returns the native result code.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsIUrlClassifierCallback extends nsISupports {

	static final int LAST_METHOD_ID = 3;


	public static final String NS_IURLCLASSIFIERCALLBACK_IID_STRING = "4ca27b6b-a674-4b3d-ab30-d21e2da2dffb"; //$NON-NLS-1$

	public static final nsID NS_IURLCLASSIFIERCALLBACK_IID = 
		new nsID(NS_IURLCLASSIFIERCALLBACK_IID_STRING);

	public nsIUrlClassifierCallback(int /*long*/ address) {
		super(address);
	}

	public int HandleEvent(int /*long*/ value) {
		return XPCOM.VtblCall(3, getAddress(), value);
	}
}
