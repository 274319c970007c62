/*
 * Wraps the object at an int address and exposes four calls on it, each forwarding to
 * XPCOM.VtblCall with a fixed slot index, the address from getAddress() and the caller's
 * arguments, and returning the int result unchanged.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsIEncodedChannel extends nsISupports {

	/**
	 * Equals the highest slot index used in this class, 6.
	 */
	static final int LAST_METHOD_ID = 6;

	public static final String NS_IENCODEDCHANNEL_IID_STRING = "29c29ce6-8ce4-45e6-8d60-36c8fa3e255b"; //$NON-NLS-1$

	public static final nsID NS_IENCODEDCHANNEL_IID = new nsID(NS_IENCODEDCHANNEL_IID_STRING);

	public nsIEncodedChannel(int address) {
		super(address);
	}

	public int GetContentEncodings(int[] aEnumerator) {
		return XPCOM.VtblCall(3, getAddress(), aEnumerator);
	}

	public int GetApplyConversion(int[] aApplyConversion) {
		return XPCOM.VtblCall(4, getAddress(), aApplyConversion);
	}

	public int SetApplyConversion(int aApplyConversion) {
		return XPCOM.VtblCall(5, getAddress(), aApplyConversion);
	}

	public int DoApplyContentConversions(int aNextListener, int[] aNewNextListener, int aCtxt) {
		return XPCOM.VtblCall(6, getAddress(), aNextListener, aNewNextListener, aCtxt);
	}
}
