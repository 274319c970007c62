/*
 * Wraps a native message-thread object as getters at slots 3 to 9. Text fields go through by-value
 * int handles, and counts, ids and other values through one-element arrays.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsIDOMMozMobileMessageThread extends nsISupports {
	static final int LAST_METHOD_ID = 9;

	public static final String NS_IDOMMOZMOBILEMESSAGETHREAD_IID_STRING = "525ad3a6-59a9-11e3-bdc3-836486cb58be"; //$NON-NLS-1$
	public static final nsID NS_IDOMMOZMOBILEMESSAGETHREAD_IID =
		new nsID(NS_IDOMMOZMOBILEMESSAGETHREAD_IID_STRING);

	public nsIDOMMozMobileMessageThread(int address) {
		super(address);
	}

	/**
	 * The id and GetUnreadCount both use long[] buffers, while participants and timestamp use
	 * int[].
	 */
	public int GetId(long[] aId) {
		return XPCOM.VtblCall(3, getAddress(), aId);
	}

	/**
	 * The subject, body and last message type all pass an int handle that the callee fills,
	 * because a by-value int cannot carry output.
	 */
	public int GetLastMessageSubject(int aLastMessageSubject) {
		return XPCOM.VtblCall(4, getAddress(), aLastMessageSubject);
	}

	public int GetBody(int aBody) {
		return XPCOM.VtblCall(5, getAddress(), aBody);
	}

	public int GetUnreadCount(long[] aUnreadCount) {
		return XPCOM.VtblCall(6, getAddress(), aUnreadCount);
	}

	/**
	 * Participants come back as one handle in the int[] out-parameter.
	 */
	public int GetParticipants(int[] aParticipants) {
		return XPCOM.VtblCall(7, getAddress(), aParticipants);
	}

	public int GetTimestamp(int[] aTimestamp) {
		return XPCOM.VtblCall(8, getAddress(), aTimestamp);
	}

	public int GetLastMessageType(int aLastMessageType) {
		return XPCOM.VtblCall(9, getAddress(), aLastMessageType);
	}
}
