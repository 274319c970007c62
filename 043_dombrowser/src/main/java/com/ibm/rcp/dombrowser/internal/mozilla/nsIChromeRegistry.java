/*
 * Wraps a native chrome registry at an int address. URL conversion fills a caller-supplied array
 * on slot 3, CheckForNewChrome takes no argument on slot 4, and WrappersEnabled passes a URI
 * handle on slot 5.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsIChromeRegistry extends nsISupports {

	public static final String NS_ICHROMEREGISTRY_IID_STRING = "249fb5ad-ae29-4e2c-a728-ba5cf464d188"; //$NON-NLS-1$

	public static final nsID NS_ICHROMEREGISTRY_IID = new nsID(NS_ICHROMEREGISTRY_IID_STRING);

	static final int LAST_METHOD_ID = 5;

	/**
	 * NONE, PARTIAL and FULL are the consecutive values 0, 1 and 2, not bit flags.
	 */
	public static final int NONE = 0;

	public static final int PARTIAL = 1;

	public static final int FULL = 2;

	public nsIChromeRegistry(int address) {
		super(address);
	}

	public int ConvertChromeURL(int uri, int[] result) {
		return XPCOM.VtblCall(3, getAddress(), uri, result);
	}

	public int CheckForNewChrome() {
		return XPCOM.VtblCall(4, getAddress());
	}

	public int WrappersEnabled(int uri) {
		return XPCOM.VtblCall(5, getAddress(), uri);
	}
}
