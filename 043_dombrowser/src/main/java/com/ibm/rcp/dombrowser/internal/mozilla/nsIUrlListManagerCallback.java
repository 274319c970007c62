/*
 * Holds a native object address and forwards HandleEvent to XPCOM.VtblCall at slot 3, passing the
 * single int argument through.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsIUrlListManagerCallback extends nsISupports {

	static final int LAST_METHOD_ID = 3;

	public static final String NS_IURLLISTMANAGERCALLBACK_IID_STRING =
			"fa4caf12-d057-4e7e-81e9-ce066ceee90b"; //$NON-NLS-1$
	public static final nsID NS_IURLLISTMANAGERCALLBACK_IID = new nsID(NS_IURLLISTMANAGERCALLBACK_IID_STRING);

	public nsIUrlListManagerCallback(final int pe) {
		super(pe);
	}

	public int HandleEvent(final int aValue) {
		return XPCOM.VtblCall(LAST_METHOD_ID, this.getAddress(), aValue);
	}

}
