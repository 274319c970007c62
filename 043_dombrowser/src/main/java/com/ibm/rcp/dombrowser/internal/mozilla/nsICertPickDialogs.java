/*
 * Wraps a native certificate picking dialog at an int address. Its one call, on slot 3, passes a
 * parent handle, title and message char arrays, a count, a certificate array and a caller-supplied
 * array for the selection.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsICertPickDialogs extends nsISupports {

	public static final String NS_ICERTPICKDIALOGS_IID_STRING = "51d59b08-1dd2-11b2-ad4a-a51b92f8a184"; //$NON-NLS-1$

	public static final nsID NS_ICERTPICKDIALOGS_IID = new nsID(NS_ICERTPICKDIALOGS_IID_STRING);

	static final int LAST_METHOD_ID = 3;

	public nsICertPickDialogs(int address) {
		super(address);
	}

	public int PickCertificate(int parent, char[] title, char[] message, int count, int[] certs, int[] selected) {
		return XPCOM.VtblCall(3, getAddress(), parent, title, message, count, certs, selected);
	}
}
