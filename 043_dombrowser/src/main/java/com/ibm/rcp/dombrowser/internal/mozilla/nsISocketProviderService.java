/*
 * Wraps a native pointer with one method at vtable slot 3 that takes a type as bytes and returns a
 * provider pointer through socketProvider, along with the native status code.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsISocketProviderService extends nsISupports {
	
	static final int LAST_METHOD_ID = 3;
	
	public static final String NS_ISOCKETPROVIDERSERVICE_IID_STRING = "8f8a23d0-5472-11d3-bbc8-0000861d1237"; //$NON-NLS-1$
	public static final nsID NS_ISOCKETPROVIDERSERVICE_IID = new nsID(NS_ISOCKETPROVIDERSERVICE_IID_STRING);
	
	public nsISocketProviderService (int /*long*/ address) {
		super(address);
	}
	
	public int GetSocketProvider(byte[] type, int[] socketProvider) {
		return XPCOM.VtblCall(3, getAddress(), type, socketProvider);
	}
	
}
