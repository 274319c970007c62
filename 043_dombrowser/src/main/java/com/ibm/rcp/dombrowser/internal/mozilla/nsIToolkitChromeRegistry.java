/*
 * Extends the nsIXULChromeRegistry wrapper with two calls at vtable slots 14 and 15, after the
 * inherited ones, each forwarded through XPCOM.VtblCall with the wrapped address.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsIToolkitChromeRegistry extends nsIXULChromeRegistry {
	/**
	 * Set to 15, the higher of the two slots this class adds.
	 */
	static final int LAST_METHOD_ID = 15;
	public static final String NS_ITOOLKITCHROMEREGISTRY_IID_STRING = "8727651c-9530-45a0-b81e-0e0690c30c50"; //$NON-NLS-1$
	public static final nsID NS_ITOOLKITCHROMEREGISTRY_IID = new nsID(
			NS_ITOOLKITCHROMEREGISTRY_IID_STRING);

	public nsIToolkitChromeRegistry(int address) {
		super(address);
	}

	public int CheckForOSAccessibility() {
		return XPCOM.VtblCall(14, getAddress());
	}

	public int GetLocalesForPackage(int aPackage, int[] aLocales) {
		return XPCOM.VtblCall(15, getAddress(), aPackage, aLocales);
	}

}
