/*
 * Wraps a native SMS message object as getters at slots 3 to 16. It uses the same layout as the
 * MMS wrapper for slots 3 to 7, then diverges. Text fields take by-value int handles that the
 * callee fills, and ids, timestamps and the read flag come back through one-element arrays.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsIDOMMozSmsMessage extends nsISupports {
	/**
	 * Highest slot used, 16, by GetRead.
	 */
	static final int LAST_METHOD_ID = 16;

	public static final String NS_IDOMMOZSMSMESSAGE_IID_STRING = "fc8153d2-0026-11e3-bf31-8b0c1d5e7638"; //$NON-NLS-1$
	public static final nsID NS_IDOMMOZSMSMESSAGE_IID =
		new nsID(NS_IDOMMOZSMSMESSAGE_IID_STRING);

	public nsIDOMMozSmsMessage(int address) {
		super(address);
	}

	public int GetType(int aType) {
		return XPCOM.VtblCall(3, getAddress(), aType);
	}

	public int GetId(int[] aId) {
		return XPCOM.VtblCall(4, getAddress(), aId);
	}

	/**
	 * The thread id uses a long[], while GetId uses an int[].
	 */
	public int GetThreadId(long[] aThreadId) {
		return XPCOM.VtblCall(5, getAddress(), aThreadId);
	}

	public int GetIccId(int aIccId) {
		return XPCOM.VtblCall(6, getAddress(), aIccId);
	}

	public int GetDelivery(int aDelivery) {
		return XPCOM.VtblCall(7, getAddress(), aDelivery);
	}

	/**
	 * Delivery status, sender, receiver, body and message class are each passed as an int handle
	 * rather than an array.
	 */
	public int GetDeliveryStatus(int aDeliveryStatus) {
		return XPCOM.VtblCall(8, getAddress(), aDeliveryStatus);
	}

	public int GetSender(int aSender) {
		return XPCOM.VtblCall(9, getAddress(), aSender);
	}

	/**
	 * A single receiver handle here, where the MMS wrapper returns a receivers list through an
	 * int[].
	 */
	public int GetReceiver(int aReceiver) {
		return XPCOM.VtblCall(10, getAddress(), aReceiver);
	}

	public int GetBody(int aBody) {
		return XPCOM.VtblCall(11, getAddress(), aBody);
	}

	public int GetMessageClass(int aMessageClass) {
		return XPCOM.VtblCall(12, getAddress(), aMessageClass);
	}

	/**
	 * All three timestamps are read into int[] buffers.
	 */
	public int GetTimestamp(int[] aTimestamp) {
		return XPCOM.VtblCall(13, getAddress(), aTimestamp);
	}

	public int GetSentTimestamp(int[] aSentTimestamp) {
		return XPCOM.VtblCall(14, getAddress(), aSentTimestamp);
	}

	public int GetDeliveryTimestamp(int[] aDeliveryTimestamp) {
		return XPCOM.VtblCall(15, getAddress(), aDeliveryTimestamp);
	}

	public int GetRead(int[] aRead) {
		return XPCOM.VtblCall(16, getAddress(), aRead);
	}
}
