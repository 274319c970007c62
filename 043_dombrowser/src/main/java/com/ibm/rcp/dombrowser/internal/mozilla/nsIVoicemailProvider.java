/*
 * Holds a native object address and forwards seven getters to XPCOM.VtblCall, one slot each in
 * declaration order, returning VtblCall's int. No state beyond the address is kept.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsIVoicemailProvider extends nsISupports {

	/**
	 * Slots run from 9 - 6 = 3 for GetServiceId to 9 for GetReturnMessage. Any renumbering must
	 * keep the seven offsets consecutive.
	 */
	static final int LAST_METHOD_ID = 9;

	public static final String NS_IVOICEMAILPROVIDER_IID_STRING =
			"a0bc19a2-3216-4f3f-89d3-8976a48cb829"; //$NON-NLS-1$
	public static final nsID NS_IVOICEMAILPROVIDER_IID = new nsID(NS_IVOICEMAILPROVIDER_IID_STRING);

	public nsIVoicemailProvider(final int pe) {
		super(pe);
	}

	public int GetServiceId(final int[] aServiceId) {
		return XPCOM.VtblCall(LAST_METHOD_ID - 6, this.getAddress(), aServiceId);
	}

	/**
	 * GetNumber, GetDisplayName, GetReturnNumber and GetReturnMessage take a plain int.
	 * GetServiceId, GetHasMessages and GetMessageCount take int arrays.
	 */
	public int GetNumber(final int aNumber) {
		return XPCOM.VtblCall(LAST_METHOD_ID - 5, this.getAddress(), aNumber);
	}

	public int GetDisplayName(final int aDisplayName) {
		return XPCOM.VtblCall(LAST_METHOD_ID - 4, this.getAddress(), aDisplayName);
	}

	public int GetHasMessages(final int[] aHasMessages) {
		return XPCOM.VtblCall(LAST_METHOD_ID - 3, this.getAddress(), aHasMessages);
	}

	public int GetMessageCount(final int[] aMessageCount) {
		return XPCOM.VtblCall(LAST_METHOD_ID - 2, this.getAddress(), aMessageCount);
	}

	public int GetReturnNumber(final int aReturnNumber) {
		return XPCOM.VtblCall(LAST_METHOD_ID - 1, this.getAddress(), aReturnNumber);
	}

	public int GetReturnMessage(final int aReturnMessage) {
		return XPCOM.VtblCall(LAST_METHOD_ID, this.getAddress(), aReturnMessage);
	}

}
