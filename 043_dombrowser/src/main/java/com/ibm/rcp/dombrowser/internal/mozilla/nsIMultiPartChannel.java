/*
 * Wraps a native channel that exposes per-part data through five getters at slots 3 to 7. The base
 * channel, part ID and last-part flag come back in one-element arrays, while the preamble and
 * original response header are written to native storage at an int address the caller provides.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

/**
 * Java wrappers
 */

public class nsIMultiPartChannel extends nsISupports {

	/**
	 * Set to 7, GetOriginalResponseHeader's slot.
	 */
	static final int LAST_METHOD_ID = 7;

	public static final String NS_IMULTIPARTCHANNEL_IID_STRING = "4fefb490-5567-11e5-a837-0800200c9a66"; //$NON-NLS-1$
	public static final nsID NS_IMULTIPARTCHANNEL_IID = new nsID(NS_IMULTIPARTCHANNEL_IID_STRING);

	public nsIMultiPartChannel(int address) {
		super(address);
	}

	// From nsIMultiPartChannel
	// @Reflected("int GetBaseChannel(int*)")
	public int GetBaseChannel(int[] result) {
		return XPCOM.VtblCall(3, getAddress(), result);
	}

	// @Reflected("int GetPartID(uint32_t*)")
	public int GetPartID(int[] result) {
		return XPCOM.VtblCall(4, getAddress(), result);
	}

	// @Reflected("int GetIsLastPart(int*)")
	public int GetIsLastPart(int[] result) {
		return XPCOM.VtblCall(5, getAddress(), result);
	}

	// @Reflected("int GetPreamble(int*)")
	public int GetPreamble(int result) {
		return XPCOM.VtblCall(6, getAddress(), result);
	}

	// @Reflected("int GetOriginalResponseHeader(int*)")
	public int GetOriginalResponseHeader(int result) {
		return XPCOM.VtblCall(7, getAddress(), result);
	}
}
