/*
 * Read access to a native cache entry: nine methods, each calling the vtable slot one to nine past
 * nsISupports.LAST_METHOD_ID on getAddress() and returning the native result code.
 * nsICacheEntryDescriptor extends this class and numbers its own slots from this LAST_METHOD_ID,
 * so changing it shifts every descriptor call.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsICacheEntryInfo extends nsISupports {
	static final public String NS_ICACHEENTRYINFO_IID_STRING = "fab51c92-95c3-4468-b317-7de4d7588254"; //$NON-NLS-1$
	static final public nsID NS_ICACHEENTRYINFO_IID = new nsID(NS_ICACHEENTRYINFO_IID_STRING);
	
	static final int LAST_METHOD_ID = nsISupports.LAST_METHOD_ID + 9;

	public nsICacheEntryInfo(int /*long*/ address) {
		super(address);
	}
	
	public int /*long*/ GetClientID(int /*long*/[] clientID) {
		return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 1, getAddress(), clientID);
	}
	
	public int /*long*/ GetDeviceID(int /*long*/[] deviceID) {
		return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 2, getAddress(), deviceID);
	}
	
	/**
	 * key is a handle passed by value, not an out array like the other getters here.
	 */
	public int /*long*/ GetKey(int /*long*/ key) {
		return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 3, getAddress(), key);
	}
	
	public int /*long*/ GetFetchCount(int /*long*/[] fetchCount) {
		return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 4, getAddress(), fetchCount);
	}
	
	public int /*long*/ GetLastFetched(int /*long*/[] lastFetched) {
		return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 5, getAddress(), lastFetched);
	}
	
	public int /*long*/ GetLastModified(int /*long*/[] lastModified) {
		return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 6, getAddress(), lastModified);
	}
	
	public int /*long*/ GetExpirationTime(int /*long*/[] expirationTime) {
		return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 7, getAddress(), expirationTime);
	}
	
	public int /*long*/ GetDataSize(int /*long*/[] dataSize) {
		return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 8, getAddress(), dataSize);
	}
	
	/**
	 * Slot +9, equal to LAST_METHOD_ID; the flag comes back through _retval.
	 */
	public int /*long*/ IsStreamBased(int /*long*/[] _retval) {
		return XPCOM.VtblCall(nsICacheEntryInfo.LAST_METHOD_ID, getAddress(), _retval);
	}
}
