/*
 * Extends nsIDOMEventTarget with a data channel's calls on slots 16 to 34 in declaration order.
 * Read-only properties come first, then get/set pairs for the open, error, close and message
 * handlers and for the binary type, and Close ends the table. Each method passes the wrapped
 * address and its argument to XPCOM.VtblCall and returns the status. Depending on the value's
 * type, getters write through an array or through a handle.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsIDOMDataChannel extends nsIDOMEventTarget {

	/**
	 * Equals Close's slot.
	 */
	static final int LAST_METHOD_ID = 34;

	public static final String NS_IDOMDATACHANNEL_IID_STRING = "b00a4ca7-312e-4926-84f6-8ebb43e53d83"; //$NON-NLS-1$
	public static final nsID NS_IDOMDATACHANNEL_IID = new nsID(NS_IDOMDATACHANNEL_IID_STRING);

	public nsIDOMDataChannel(int /*long*/ address) {
		super(address);
	}

	public int GetLabel(int /*long*/ aLabel) {
		return XPCOM.VtblCall(16, getAddress(), aLabel);
	}

	public int GetProtocol(int /*long*/ aProtocol) {
		return XPCOM.VtblCall(17, getAddress(), aProtocol);
	}

	/**
	 * Flags come back as ints in the first array element.
	 */
	public int GetReliable(int[] aReliable) {
		return XPCOM.VtblCall(18, getAddress(), aReliable);
	}

	public int GetOrdered(int[] aOrdered) {
		return XPCOM.VtblCall(19, getAddress(), aOrdered);
	}

	public int GetReadyState(int /*long*/ aReadyState) {
		return XPCOM.VtblCall(20, getAddress(), aReadyState);
	}

	public int GetBufferedAmount(int[] aBufferedAmount) {
		return XPCOM.VtblCall(21, getAddress(), aBufferedAmount);
	}

	/**
	 * Id and stream are read into short arrays, unlike the int-based getters around them.
	 */
	public int GetId(short[] aId) {
		return XPCOM.VtblCall(22, getAddress(), aId);
	}

	public int GetStream(short[] aStream) {
		return XPCOM.VtblCall(23, getAddress(), aStream);
	}

	public int GetOnopen(int /*long*/[] aOnopen) {
		return XPCOM.VtblCall(24, getAddress(), aOnopen);
	}

	public int SetOnopen(int /*long*/ aOnopen) {
		return XPCOM.VtblCall(25, getAddress(), aOnopen);
	}

	public int GetOnerror(int /*long*/[] aOnerror) {
		return XPCOM.VtblCall(26, getAddress(), aOnerror);
	}

	public int SetOnerror(int /*long*/ aOnerror) {
		return XPCOM.VtblCall(27, getAddress(), aOnerror);
	}

	public int GetOnclose(int /*long*/[] aOnclose) {
		return XPCOM.VtblCall(28, getAddress(), aOnclose);
	}

	public int SetOnclose(int /*long*/ aOnclose) {
		return XPCOM.VtblCall(29, getAddress(), aOnclose);
	}

	public int GetOnmessage(int /*long*/[] aOnmessage) {
		return XPCOM.VtblCall(30, getAddress(), aOnmessage);
	}

	public int SetOnmessage(int /*long*/ aOnmessage) {
		return XPCOM.VtblCall(31, getAddress(), aOnmessage);
	}

	/**
	 * The binary type is read and written through a handle rather than an array.
	 */
	public int GetBinaryType(int /*long*/ aBinaryType) {
		return XPCOM.VtblCall(32, getAddress(), aBinaryType);
	}

	public int SetBinaryType(int /*long*/ aBinaryType) {
		return XPCOM.VtblCall(33, getAddress(), aBinaryType);
	}

	public int Close() {
		return XPCOM.VtblCall(34, getAddress());
	}
}
