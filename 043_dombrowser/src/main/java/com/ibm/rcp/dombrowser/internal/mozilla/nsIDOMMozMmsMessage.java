/*
 * Wraps a native MMS message object as a read-only set of getters at slots 3 to 18. String-like
 * fields are passed as an int handle for the callee to fill, while numbers, flags and object
 * references come back through one-element arrays. Every getter returns the int result of
 * XPCOM.VtblCall instead of the value.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsIDOMMozMmsMessage extends nsISupports {
	/**
	 * Highest slot used, 18, by GetReadReportRequested.
	 */
	static final int LAST_METHOD_ID = 18;

	public static final String NS_IDOMMOZMMSMESSAGE_IID_STRING = "f41d7400-0026-11e3-829d-eb7459c03810"; //$NON-NLS-1$
	public static final nsID NS_IDOMMOZMMSMESSAGE_IID =
		new nsID(NS_IDOMMOZMMSMESSAGE_IID_STRING);

	public nsIDOMMozMmsMessage(int address) {
		super(address);
	}

	/**
	 * GetType, GetIccId, GetDelivery, GetSender, GetSubject and GetSmil all take a by-value int.
	 * It cannot carry a result back, so each must point at a native buffer.
	 */
	public int GetType(int aType) {
		return XPCOM.VtblCall(3, getAddress(), aType);
	}

	public int GetId(int[] aId) {
		return XPCOM.VtblCall(4, getAddress(), aId);
	}

	/**
	 * The thread id uses a long[], while GetId uses an int[], so the two ids need different buffer
	 * widths.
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
	 * Delivery info, receivers and attachments each come back as a single handle in the int[]
	 * out-parameter.
	 */
	public int GetDeliveryInfo(int[] aDeliveryInfo) {
		return XPCOM.VtblCall(8, getAddress(), aDeliveryInfo);
	}

	public int GetSender(int aSender) {
		return XPCOM.VtblCall(9, getAddress(), aSender);
	}

	public int GetReceivers(int[] aReceivers) {
		return XPCOM.VtblCall(10, getAddress(), aReceivers);
	}

	/**
	 * Timestamps and the expiry date are read into int[] buffers, the same width as GetRead's
	 * flag.
	 */
	public int GetTimestamp(int[] aTimestamp) {
		return XPCOM.VtblCall(11, getAddress(), aTimestamp);
	}

	public int GetSentTimestamp(int[] aSentTimestamp) {
		return XPCOM.VtblCall(12, getAddress(), aSentTimestamp);
	}

	public int GetRead(int[] aRead) {
		return XPCOM.VtblCall(13, getAddress(), aRead);
	}

	public int GetSubject(int aSubject) {
		return XPCOM.VtblCall(14, getAddress(), aSubject);
	}

	public int GetSmil(int aSmil) {
		return XPCOM.VtblCall(15, getAddress(), aSmil);
	}

	public int GetAttachments(int[] aAttachments) {
		return XPCOM.VtblCall(16, getAddress(), aAttachments);
	}

	public int GetExpiryDate(int[] aExpiryDate) {
		return XPCOM.VtblCall(17, getAddress(), aExpiryDate);
	}

	public int GetReadReportRequested(int[] aReadReportRequested) {
		return XPCOM.VtblCall(18, getAddress(), aReadReportRequested);
	}
}
