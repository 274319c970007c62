/*
 * Wraps a native callback interface pointer; Notify passes its timer argument to vtable slot 3
 * through XPCOM.VtblCall and returns the int that call yields.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

/**
 * The callback interface for timers.
 */
public class nsITimerCallback extends nsISupports {
	static final int LAST_METHOD_ID = 3;
	public static final String NS_ITIMERCALLBACK_IID_STRING = "a796816d-7d47-4348-9ab8-c7aeb3216a7d"; //$NON-NLS-1$
	public static final nsID NS_ITIMERCALLBACK_IID = new nsID(
			NS_ITIMERCALLBACK_IID_STRING);

	public nsITimerCallback(int address) {
		super(address);
	}

	public int Notify(int timer) {
		return XPCOM.VtblCall(3, getAddress(), timer);
	}

}
