/*
 * Holds a native object address and forwards five calls to XPCOM.VtblCall with the address and the
 * caller's arguments, returning VtblCall's int.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsIVoicemailService extends nsISupports {

	/**
	 * GetNumItems uses 7 - 4 = 3 and UnregisterListener uses 7, with one slot per method in
	 * declaration order.
	 */
	static final int LAST_METHOD_ID = 7;

	public static final String NS_IVOICEMAILSERVICE_IID_STRING =
			"8ffd16c7-a614-4c4a-81f0-2a95e807152d"; //$NON-NLS-1$
	public static final nsID NS_IVOICEMAILSERVICE_IID = new nsID(NS_IVOICEMAILSERVICE_IID_STRING);

	public nsIVoicemailService(final int pe) {
		super(pe);
	}

	public int GetNumItems(final int[] aNumItems) {
		return XPCOM.VtblCall(LAST_METHOD_ID - 4, this.getAddress(), aNumItems);
	}

	public int GetItemByServiceId(final int aServiceId, final int[] _retval) {
		return XPCOM.VtblCall(LAST_METHOD_ID - 3, this.getAddress(), aServiceId, _retval);
	}

	public int GetDefaultItem(final int[] _retval) {
		return XPCOM.VtblCall(LAST_METHOD_ID - 2, this.getAddress(), _retval);
	}

	/**
	 * RegisterListener and UnregisterListener each pass one plain int at slots 6 and 7. Nothing on
	 * the Java side checks that the two calls are paired.
	 */
	public int RegisterListener(final int listener) {
		return XPCOM.VtblCall(LAST_METHOD_ID - 1, this.getAddress(), listener);
	}

	public int UnregisterListener(final int listener) {
		return XPCOM.VtblCall(LAST_METHOD_ID, this.getAddress(), listener);
	}

}
