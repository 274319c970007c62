/*
 * Wraps a native select-item response. It adds one item-identifier getter on the slot after the
 * two terminal-response slots.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

@SuppressWarnings("all")
public class nsIStkSelectItemResponse extends nsIStkTerminalResponse {

	static final int LAST_METHOD_ID = nsIStkTerminalResponse.LAST_METHOD_ID + 1;

	public static final String NS_ISTKSELECTITEMRESPONSE_IID_STRING = "8eaa2496-ed7e-11e4-9aff-bfcf22a78770"; //$NON-NLS-1$
	public static final nsID NS_ISTKSELECTITEMRESPONSE_IID = new nsID(NS_ISTKSELECTITEMRESPONSE_IID_STRING);


	public nsIStkSelectItemResponse(int /*long*/ address) {
		super(address);
	}

	/**
	 * Uses slot nsISupports.LAST_METHOD_ID + 3, one past the parent's result-code and
	 * additional-information slots.
	 */
	public int GetItemIdentifier(short[] itemIdentifier) {
		return XPCOM.VtblCall(nsIStkTerminalResponse.LAST_METHOD_ID + 1, getAddress(), itemIdentifier);
	}
}
