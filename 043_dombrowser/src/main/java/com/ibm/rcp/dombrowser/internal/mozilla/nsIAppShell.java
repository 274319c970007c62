/*
 * Forwards six calls on a wrapped native pointer to vtable slots 3 to 8. Four take no arguments,
 * one passes two ints, and the last writes a value into aResult[0]; each returns the native status
 * code.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

/** XPCOM VTBL for nsIAppShell */
public class nsIAppShell extends nsISupports {
	static final int LAST_METHOD_ID = 8;
	public static final String NS_IAPPSHELL_IID_STRING = "7cd5c71d-223b-4afe-931d-5eedb1f2b01f";
	public static final nsID NS_IAPPSHELL_IID = new nsID(NS_IAPPSHELL_IID_STRING);


	public nsIAppShell(int address) {
		super(address);
	}

	public int Run() {
		return XPCOM.VtblCall(3, getAddress());
	}

	public int Exit() {
		return XPCOM.VtblCall(4, getAddress());
	}

	/**
	 * Both arguments go to slot 5 as 32-bit ints.
	 */
	public int FavorPerformanceHint(int favorPerf, int starvationDelay) {
		return XPCOM.VtblCall(5, getAddress(), favorPerf, starvationDelay);
	}

	public int SuspendNative() {
		return XPCOM.VtblCall(6, getAddress());
	}

	public int ResumeNative() {
		return XPCOM.VtblCall(7, getAddress());
	}

	public int GetEventloopNestingLevel(int[] aResult) {
		return XPCOM.VtblCall(8, getAddress(), aResult);
	}
}
