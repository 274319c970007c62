/*
 * Wraps a native interface pointer and forwards Set, with its long argument unchanged, to vtable
 * slot 3 through XPCOM.VtblCall, returning the int that call yields.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsITimeService extends nsISupports {
	static final int LAST_METHOD_ID = 3;
	public static final String NS_ITIMESERVICE_IID_STRING = "1fc7fde2-0090-11e2-bdd6-0fea4b9f41f8"; //$NON-NLS-1$
	public static final nsID NS_ITIMESERVICE_IID = new nsID(
			NS_ITIMESERVICE_IID_STRING);

	public nsITimeService(int address) {
		super(address);
	}

	public int Set(long previousCheckPoint) {
		return XPCOM.VtblCall(3, getAddress(), previousCheckPoint);
	}

}
