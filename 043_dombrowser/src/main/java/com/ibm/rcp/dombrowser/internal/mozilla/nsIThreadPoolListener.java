/*
 * Wraps a native thread pool listener pointer whose two argument-less hooks forward to literal
 * slots 3 and 4 rather than offsets from LAST_METHOD_ID, each returning the native status.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsIThreadPoolListener extends nsISupports {

	static final int LAST_METHOD_ID                = nsISupports.LAST_METHOD_ID + 2;
	public static final String NS_ITHREADPOOLLISTENER_IID_STRING    = "ef194cab-3f86-4b61-b132-e5e96a79e5d1"; //$NON-NLS-1$
	public static final nsID   NS_ITHREADPOOLLISTENER_IID           = new nsID(NS_ITHREADPOOLLISTENER_IID_STRING);

	public nsIThreadPoolListener(int /*long*/ address) {
		super(address);
	}

	public int OnThreadCreated () {
		return XPCOM.VtblCall(3, getAddress());
	}

	public int OnThreadShuttingDown () {
		return XPCOM.VtblCall(4, getAddress());
	}
}
