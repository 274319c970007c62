/*
 * Wraps a wake-lock listener and exposes its one callback at slot 3, the same number as
 * LAST_METHOD_ID.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsIDOMMozWakeLockListener extends nsISupports {
	static final int LAST_METHOD_ID = 3;

	public static final String NS_IDOMMOZWAKELOCKLISTENER_IID_STRING = "4e258af8-cffb-47bc-b16d-e8241243426e"; //$NON-NLS-1$
	public static final nsID NS_IDOMMOZWAKELOCKLISTENER_IID =
		new nsID(NS_IDOMMOZWAKELOCKLISTENER_IID_STRING);

	public nsIDOMMozWakeLockListener(int address) {
		super(address);
	}

	/**
	 * topic and state are passed by value as int handles, and only the call's result code returns.
	 */
	public int Callback(int topic, int state) {
		return XPCOM.VtblCall(3, getAddress(), topic, state);
	}
}
