/*
 * Wraps a native item object. Its three getters, for identifier, text and icon info, use the three
 * slots after nsISupports and each forwards its argument to XPCOM.VtblCall.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

@SuppressWarnings("all")
public class nsIStkItem extends nsISupports {

	static final int LAST_METHOD_ID = nsISupports.LAST_METHOD_ID + 3;

	public static final String NS_ISTKITEM_IID_STRING = "ea95d25c-5e84-11e4-bd96-07285c50c1f2"; //$NON-NLS-1$
	public static final nsID NS_ISTKITEM_IID = new nsID(NS_ISTKITEM_IID_STRING);


	public nsIStkItem(int /*long*/ address) {
		super(address);
	}

	/**
	 * The identifier comes back through a short array. The text getter below takes a raw address
	 * instead.
	 */
	public int GetIdentifier(short[] identifier) {
		return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 1, getAddress(), identifier);
	}

	public int GetText(int /*long*/ text) {
		return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 2, getAddress(), text);
	}

	public int GetIconInfo(int[] iconInfo) {
		return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 3, getAddress(), iconInfo);
	}
}
