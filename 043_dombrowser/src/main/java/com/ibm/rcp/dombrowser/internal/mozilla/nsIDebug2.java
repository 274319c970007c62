/*
 * Wraps a native debug object with three int[] getters at slots 3 to 5, followed by assertion,
 * warning, break and abort calls at 6 to 9. Each is forwarded to XPCOM.VtblCall with getAddress().
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsIDebug2 extends nsISupports {

	static final int LAST_METHOD_ID = 9;

	public static final String NS_IDEBUG2_IID_STRING = "9641dc15-10fb-42e3-a285-18be90a5c10b"; //$NON-NLS-1$
	
	public static final nsID NS_IDEBUG2_IID = new nsID(NS_IDEBUG2_IID_STRING);

	public nsIDebug2(int /*long*/ address) {
		super(address);
	}

	public int GetIsDebugBuild(int[] aIsDebugBuild) {
		return XPCOM.VtblCall(3, getAddress(), aIsDebugBuild);
	}

	public int GetAssertionCount(int[] aAssertionCount) {
		return XPCOM.VtblCall(4, getAddress(), aAssertionCount);
	}

	public int GetIsDebuggerAttached(int[] aIsDebuggerAttached) {
		return XPCOM.VtblCall(5, getAddress(), aIsDebuggerAttached);
	}

	/**
	 * Takes msg before expr, the reverse of nsIDebug's Assertion, so callers switching between the
	 * two must swap these arguments.
	 */
	public int Assertion(byte[] msg, byte[] expr, byte[] fn, int ln) {
		return XPCOM.VtblCall(6, getAddress(), msg, expr, fn, ln);
	}

	public int Warning(byte[] msg, byte[] fn, int ln) {
		return XPCOM.VtblCall(7, getAddress(), msg, fn, ln);
	}

	public int Break(byte[] file, int line) {
		return XPCOM.VtblCall(8, getAddress(), file, line);
	}

	public int Abort(byte[] file, int line) {
		return XPCOM.VtblCall(9, getAddress(), file, line);
	}

}
