/*
 * Wraps a native text-services filter pointer; Skip passes a native node address and an int[] for
 * the skip result to the one vtable slot the interface adds, LAST_METHOD_ID - 0, and returns the
 * native status.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsITextServicesFilter extends nsISupports {

	static final int LAST_METHOD_ID                 = nsISupports.LAST_METHOD_ID + 1;
	public static final String NS_ITEXTSERVICESFILTER_IID_STRING   = "5BEC321F-59AC-413a-A4AD-8A8D7C50A0D0"; //$NON-NLS-1$
	public static final nsID NS_ITEXTSERVICESFILTER_IID            = new nsID(NS_ITEXTSERVICESFILTER_IID_STRING);

	public nsITextServicesFilter(int /*long*/ address) {
		super(address);
	}

	public int Skip(int /*long*/ node, int[] skip) {
		return XPCOM.VtblCall(LAST_METHOD_ID - 0, getAddress(), node, skip);
	}
}
