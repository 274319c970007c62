/*
 * Wraps the object at an int address and forwards three calls, each keyed by a short errorModule,
 * to XPCOM.VtblCall at slots 3 to 5, returning each int result unchanged.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsIErrorService extends nsISupports {

	static final int LAST_METHOD_ID = 5;

	public static final String NS_IERRORSERVICE_IID_STRING = "afe1f190-a3c2-11e3-a5e2-0800200c9a66"; //$NON-NLS-1$

	public static final nsID NS_IERRORSERVICE_IID = new nsID(NS_IERRORSERVICE_IID_STRING);

	public nsIErrorService(int address) {
		super(address);
	}

	public int RegisterErrorStringBundle(short errorModule, byte[] stringBundle) {
		return XPCOM.VtblCall(3, getAddress(), errorModule, stringBundle);
	}

	public int UnregisterErrorStringBundle(short errorModule) {
		return XPCOM.VtblCall(4, getAddress(), errorModule);
	}

	/**
	 * Unlike the register call, which passes a byte array in, this one passes an int[] that the
	 * callee can fill.
	 */
	public int GetErrorStringBundle(short errorModule, int[] stringBundle) {
		return XPCOM.VtblCall(5, getAddress(), errorModule, stringBundle);
	}
}
