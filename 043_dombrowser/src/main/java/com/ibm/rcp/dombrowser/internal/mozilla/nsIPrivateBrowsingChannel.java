/*
 * Sets and reads a channel's private-browsing state through native vtable slots 3 to 5.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsIPrivateBrowsingChannel extends nsISupports {
	static final int LAST_METHOD_ID = 5;

	public static final String NS_IPRIVATEBROWSINGCHANNEL_IID_STRING = "df702bb0-55b8-11e2-bcfd-0800200c9a66"; //$NON-NLS-1$
	/** @exclude */
	public static final nsID NS_IPRIVATEBROWSINGCHANNEL_IID = new nsID(NS_IPRIVATEBROWSINGCHANNEL_IID_STRING);

	public nsIPrivateBrowsingChannel(final int address) {
		super(address);
	}

	/**
	 * The private flag is passed as an int.
	 */
	public int SetPrivate(final int aPrivate) {
		return XPCOM.VtblCall(3, getAddress(), aPrivate);
	}

	public int GetIsChannelPrivate(final int[] aRetval) {
		return XPCOM.VtblCall(4, getAddress(), aRetval);
	}

	/**
	 * A single call fills two output arrays, placing one value in aVal[0] and one in
	 * aIsPrivate[0].
	 */
	public int IsPrivateModeOverriden(final int[] aVal, final int[] aIsPrivate) {
		return XPCOM.VtblCall(5, getAddress(), aVal, aIsPrivate);
	}
}
