/*
 * Holds a native object address and forwards two calls to XPCOM.VtblCall, each with one plain int
 * argument.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsIVoicemailListener extends nsISupports {

	/**
	 * NotifyStatusChanged uses 4 - 1 = 3 and NotifyInfoChanged uses 4.
	 */
	static final int LAST_METHOD_ID = 4;

	public static final String NS_IVOICEMAILLISTENER_IID_STRING =
			"6a8b0133-960d-409d-88cd-583239e45f9f"; //$NON-NLS-1$
	public static final nsID NS_IVOICEMAILLISTENER_IID = new nsID(NS_IVOICEMAILLISTENER_IID_STRING);

	public nsIVoicemailListener(final int pe) {
		super(pe);
	}

	public int NotifyStatusChanged(final int status) {
		return XPCOM.VtblCall(LAST_METHOD_ID - 1, this.getAddress(), status);
	}

	public int NotifyInfoChanged(final int info) {
		return XPCOM.VtblCall(LAST_METHOD_ID, this.getAddress(), info);
	}

}
