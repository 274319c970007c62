/*
 * Extends nsIChannel and adds five calls that forward to XPCOM.VtblCall. Each uses its own slot,
 * the address from getAddress and the caller's argument, and returns VtblCall's int.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsIViewSourceChannel extends nsIChannel {

	/**
	 * The five methods here count down from this value: GetOriginalContentType at 42 - 4 = 38
	 * through SetBaseURI at 42. Slots below 38 are not used by this class.
	 */
	static final int LAST_METHOD_ID = 42;

	public static final String NS_IVIEWSOURCECHANNEL_IID_STRING =
			"3e9800f8-edb7-4c9a-9285-09b4f045b019"; //$NON-NLS-1$
	public static final nsID NS_IVIEWSOURCECHANNEL_IID = new nsID(NS_IVIEWSOURCECHANNEL_IID_STRING);

	public nsIViewSourceChannel(final int pe) {
		super(pe);
	}

	/**
	 * Both content-type methods take a plain int, while GetIsSrcdocChannel and GetBaseURI take int
	 * arrays.
	 */
	public int GetOriginalContentType(final int aOriginalContentType) {
		return XPCOM.VtblCall(LAST_METHOD_ID - 4, this.getAddress(), aOriginalContentType);
	}

	public int SetOriginalContentType(final int aOriginalContentType) {
		return XPCOM.VtblCall(LAST_METHOD_ID - 3, this.getAddress(), aOriginalContentType);
	}

	public int GetIsSrcdocChannel(final int[] aIsSrcdocChannel) {
		return XPCOM.VtblCall(LAST_METHOD_ID - 2, this.getAddress(), aIsSrcdocChannel);
	}

	public int GetBaseURI(final int[] aBaseURI) {
		return XPCOM.VtblCall(LAST_METHOD_ID - 1, this.getAddress(), aBaseURI);
	}

	public int SetBaseURI(final int aBaseURI) {
		return XPCOM.VtblCall(LAST_METHOD_ID, this.getAddress(), aBaseURI);
	}

}
