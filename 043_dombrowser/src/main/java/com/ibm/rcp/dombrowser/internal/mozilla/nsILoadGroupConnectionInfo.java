/*
 * Wraps a native object held by address. Each method forwards to XPCOM.VtblCall at slots 3 through
 * 7 and returns the call's int result, with int[] arguments acting as out-parameters.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsILoadGroupConnectionInfo extends nsISupports {

	/**
	 * Equals the highest slot used below (7), so any interface extending this one would number its
	 * slots from 8.
	 */
	static final int LAST_METHOD_ID = 7;
	public static final nsID NS_ILOADGROUPCONNECTIONINFO_IID = new nsID(
			"fdc9659c-b597-4ac0-9c9e-14b04dbb682f");
	public static final String NS_ILOADGROUPCONNECTIONINFO_IID_STRING = "fdc9659c-b597-4ac0-9c9e-14b04dbb682f"; //$NON-NLS-1$

	public nsILoadGroupConnectionInfo(int address) {
		super(address);
	}

	public int GetBlockingTransactionCount(int[] aBlockingTransactionCount) {
		return XPCOM.VtblCall(3, getAddress(), aBlockingTransactionCount);
	}

	public int AddBlockingTransaction() {
		return XPCOM.VtblCall(4, getAddress());
	}

	public int RemoveBlockingTransaction(int[] _retval) {
		return XPCOM.VtblCall(5, getAddress(), _retval);
	}

	public int GetSpdyPushCache(int[] aSpdyPushCache) {
		return XPCOM.VtblCall(6, getAddress(), aSpdyPushCache);
	}

	public int SetSpdyPushCache(int aSpdyPushCache) {
		return XPCOM.VtblCall(7, getAddress(), aSpdyPushCache);
	}
}
