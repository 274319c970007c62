package com.ibm.rcp.dombrowser.internal.mozilla;

/**
 * Wraps a native XPCOM interface pointer held as a 32-bit int address. Each method calls the
 * vtable slot named by VtblCall's first argument and returns its nsresult, where 0 means success.
 * Slots 0 to 2 belong to nsISupports.
 */
public class nsIMobileMessageService extends nsISupports {

	/**
	 * This is the highest slot used here, so a subclass would number its methods from 7.
	 */
	static final int LAST_METHOD_ID = 6;

	public static final String NS_IMOBILEMESSAGESERVICE_IID_STRING = "15267554-8854-11e5-8947-8f2150f4eabc"; //$NON-NLS-1$
	/**
	 * This must equal the native interface's IID, or a QueryInterface for it fails.
	 */
	public static final nsID NS_IMOBILEMESSAGESERVICE_IID = new nsID(NS_IMOBILEMESSAGESERVICE_IID_STRING);

	public nsIMobileMessageService(int address) {
		super(address);
	}

	// @Reflected("int CreateSmsMessage(int, long, int, int, int, int, int, int,
	// int, long, long, long, int, int*)")
	public int CreateSmsMessage(int id, long timestamp, int sender, int receiver, int body, int messageClass, int deliveryStatus, int read, int iccId, long sentTimestamp, long receivedTimestamp, long deliveryTimestamp, int deliveryStatusSeq, int[] retval) {
		// Arguments go to native code in exactly this order. Each long and int must stay where the
		// reflected signature puts it, because moving one shifts every later argument.
		return XPCOM.VtblCall(3, getAddress(), id, timestamp, sender, receiver, body, messageClass, deliveryStatus, read, iccId, sentTimestamp, receivedTimestamp, deliveryTimestamp, deliveryStatusSeq, retval);
	}

	// @Reflected("int CreateMmsMessage(int, long, int, int, int, int, int, long,
	// long, int, int, int, int, long, int, int*)")
	public int CreateMmsMessage(int id, long timestamp, int sender, int receivers, int message, int messageClass, int deliveryStatus, long timestamp1, long timestamp2, int deliveryStatusArray, int read, int expiryDate, int readStatusArray, long headers, int hasContent, int[] retval) {
		return XPCOM.VtblCall(4, getAddress(), id, timestamp, sender, receivers, message, messageClass, deliveryStatus, timestamp1, timestamp2, deliveryStatusArray, read, expiryDate, readStatusArray, headers, hasContent, retval);
	}

	// @Reflected("int CreateThread(long, int, long, int, int, long, int,
	// int*)")
	public int CreateThread(long id, int participants, long timestamp, int lastMessageSubject, int unreadCount, long lastMessageId, int lastMessageType, int[] retval) {
		return XPCOM.VtblCall(5, getAddress(), id, participants, timestamp, lastMessageSubject, unreadCount, lastMessageId, lastMessageType, retval);
	}
	
	// @Reflected("int CreateDeletedMessageInfo(int, int, long, int, int*)")
	public int CreateDeletedMessageInfo (int guidsArray, int threadsArray, long timestamp, int hasContent, int[] retval) {
		return XPCOM.VtblCall(6, getAddress(), guidsArray, threadsArray, timestamp, hasContent, retval);
	}
}
