/*
 * Wraps a native debug object whose four calls, at slots 3 to 6, pass byte[] texts and an int line
 * to XPCOM.VtblCall.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsIDebug extends nsISupports {
	
	static final int LAST_METHOD_ID = 6;
	
	public static final String NS_IDEBUG_IID_STRING = "3bf0c3d7-3bd9-4cf2-a971-33572c503e1e"; //$NON-NLS-1$
	
	public static final nsID NS_IDEBUG_IID = new nsID(NS_IDEBUG_IID_STRING);

	public nsIDebug(int /*long*/ address) {
		super(address);
	}

	/**
	 * Takes expr before msg; the Assertion in nsIDebug2 takes them the other way round.
	 */
	public int Assertion(byte[] expr, byte[] msg, byte[] fn, int ln) {
		return XPCOM.VtblCall(3, getAddress(), expr, msg, fn, ln);
	}

	public int Warning(byte[] expr, byte[] fn, int ln) {
		return XPCOM.VtblCall(4, getAddress(), expr, fn, ln);
	}

	public int Break(byte[] fn, int ln) {
		return XPCOM.VtblCall(5, getAddress(), fn, ln);
	}

	public int Abort(byte[] fn, int ln) {
		return XPCOM.VtblCall(6, getAddress(), fn, ln);
	}

}
