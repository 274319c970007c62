/*
 * Wraps the native bundle service. Slots 3 and 4 create bundles from a byte-array URL or registry
 * key, slot 5 formats a status message, and slot 6 flushes bundles with no arguments besides the
 * address.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsIStringBundleService extends nsISupports {
	
	public static final String NS_ISTRINGBUNDLESERVICE_IID_STRING = "D85A17C0-AA7C-11d2-9B8C-00805F8A16D9"; //$NON-NLS-1$
	public static final nsID NS_ISTRINGBUNDLESERVICE_IID = new nsID(NS_ISTRINGBUNDLESERVICE_IID_STRING);
	
	static final int LAST_METHOD_ID = 6;
	
	public nsIStringBundleService(int /*long*/ address) {
		super(address);
	}
	
	public int CreateBundle(byte[] bundleURL, int[] result /*nsIStringBundle*/) {
		return XPCOM.VtblCall(3, getAddress(), bundleURL, result);	
	}
	
	public int CreateExtensibleBundle(byte[] registryKey, int[] result /*nsIStringBundle*/) {
		return XPCOM.VtblCall(4, getAddress(), registryKey, result);	
	}
	
	/**
	 * aStatusArg is a char array, whereas bundle URLs are byte arrays; the formatted message comes
	 * back through result.
	 */
	public int FormatStatusMessage(int aStatus, char[] aStatusArg, int[] result) {
		return XPCOM.VtblCall(5, getAddress(), aStatus, aStatusArg, result);	
	}
	
	public int FlushBundles() {
		return XPCOM.VtblCall(6, getAddress());	
	}

}
