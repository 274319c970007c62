/*
 * Wraps a native callback pointer so Java can invoke OnCacheEntryDoomed, the first vtable slot
 * after nsISupports, passing status through and returning the native result code.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsICacheEntryDoomCallback extends nsISupports {
	static final public String NS_ICACHEENTRYDOOMCALLBACK_IID_STRING = "2f8896be-232f-4140-afb3-1faffb56f3c6"; //$NON-NLS-1$
	static final public nsID NS_ICACHEENTRYDOOMCALLBACK_IID = new nsID(NS_ICACHEENTRYDOOMCALLBACK_IID_STRING);

	static final int LAST_METHOD_ID = nsISupports.LAST_METHOD_ID + 1;

	public nsICacheEntryDoomCallback(int /*long*/ address) {
		super(address);
	}
	
	public int /*long*/ OnCacheEntryDoomed(int /*long*/ status) {
		return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 1, getAddress(), status);
	}
}
