/*
 * Reads the redirect list of a native redirect-history object through vtable slot 3; the status is
 * returned and the list's pointer lands in _retval[0].
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsIRedirectHistory extends nsISupports {

	static final int LAST_METHOD_ID = 3;

	public static final String NS_IREDIRECTHISTORY_IID_STRING = "ab87eabf-d0c4-40a9-b4b2-a1191108d4c0"; //$NON-NLS-1$
	public static final nsID NS_IREDIRECTHISTORY_IID = new nsID(NS_IREDIRECTHISTORY_IID_STRING);

	public nsIRedirectHistory(int address) {
		super(address);
	}

	public int GetRedirects(int[] _retval) {
		return XPCOM.VtblCall(3, getAddress(), _retval);
	}
}
