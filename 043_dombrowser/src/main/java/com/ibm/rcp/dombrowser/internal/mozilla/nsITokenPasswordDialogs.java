/*
 * Wraps a native interface pointer whose single method, SetPassword, forwards a context, a
 * char-array token name and a cancel-flag array to vtable slot 3 through XPCOM.VtblCall.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsITokenPasswordDialogs extends nsISupports {
	static final int LAST_METHOD_ID = 3;
	public static final String NS_ITOKENPASSWORDDIALOGS_IID_STRING = "87dbd64a-4466-474e-95f5-1ad1cee5702c"; //$NON-NLS-1$
	public static final nsID NS_ITOKENPASSWORDDIALOGS_IID = new nsID(
			NS_ITOKENPASSWORDDIALOGS_IID_STRING);

	public nsITokenPasswordDialogs(int address) {
		super(address);
	}

	public int SetPassword(int aCtx, char[] aTokenName, int[] aCanceled) {
		return XPCOM.VtblCall(3, getAddress(), aCtx, aTokenName, aCanceled);
	}

}
