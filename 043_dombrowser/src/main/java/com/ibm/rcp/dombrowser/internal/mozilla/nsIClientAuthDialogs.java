/*
 * Wraps a native XPCOM interface pointer whose only method, ChooseCertificate, calls vtable slot
 * 3, the first slot after the three nsISupports methods; LAST_METHOD_ID records that slot.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsIClientAuthDialogs extends nsISupports {

	static final int LAST_METHOD_ID = 3;

	public static final String NS_ICLIENTAUTHDIALOGS_IID_STRING = "fa4c7520-1433-11d5-ba24-00108303b117"; //$NON-NLS-1$
	public static final nsID NS_ICLIENTAUTHDIALOGS_IID = new nsID(NS_ICLIENTAUTHDIALOGS_IID_STRING);

	public nsIClientAuthDialogs(int /*long*/ address) {
		super(address);
	}

	/**
	 * The native call writes the chosen index into selectedIndex[0] and the cancel flag into
	 * canceled[0], so both arrays need at least one element; the int returned is the native status
	 * code, unchanged.
	 */
	public int ChooseCertificate(int /*long*/ ctx, char[] cn, char[] organization, char[] issuer, char[] certNickList, char[] certDetailsList, int count, int[] selectedIndex, int[] canceled) {
		return XPCOM.VtblCall(3, getAddress(), ctx, cn, organization, issuer, certNickList, certDetailsList, count, selectedIndex, canceled);
	}

}
