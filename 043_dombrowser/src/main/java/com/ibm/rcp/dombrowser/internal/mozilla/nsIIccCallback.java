/*
 * Wraps a native callback with seven notify methods on slots 3 to 9. Success, retry-count, contact
 * and error results each go to a separate method, and every method returns VtblCall's int.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsIIccCallback extends nsISupports {

	/**
	 * Highest slot used; the literal slots in the methods relate to it as shown in their trailing
	 * comments, e.g. NotifySuccess's 3 is 9 - 6.
	 */
	static final int LAST_METHOD_ID = 9;

	public static final String NS_IICCCALLBACK_IID_STRING = "b7b0623f-fb2c-4cec-b0dc-00ac2fe7b296";
	public static final nsID NS_IICCCALLBACK_IID = new nsID(NS_IICCCALLBACK_IID_STRING);

	public nsIIccCallback(int address) {
		super(address);
	}

	/**
	 * NotifySuccess passes no arguments, while NotifySuccessWithBoolean passes one int status on
	 * the next slot.
	 */
	public int NotifySuccess() {
		return XPCOM.VtblCall(3 /* LAST_METHOD_ID - 6*/, getAddress());
	}

	public int NotifySuccessWithBoolean(int aStatus) {
		return XPCOM.VtblCall(4 /* LAST_METHOD_ID - 5*/, getAddress(), aStatus);
	}

	public int NotifyGetCardLockRetryCount(int aRetryCount) {
		return XPCOM.VtblCall(5 /* LAST_METHOD_ID - 4*/, getAddress(), aRetryCount);
	}

	/**
	 * aContacts and aLength are passed as separate ints, so the caller must keep the length
	 * consistent with the contacts value.
	 */
	public int NotifyRetrievedIccContacts(int aContacts, int aLength) {
		return XPCOM.VtblCall(6 /* LAST_METHOD_ID - 3*/, getAddress(), aContacts, aLength);
	}

	public int NotifyUpdatedIccContact(int aContact) {
		return XPCOM.VtblCall(7 /* LAST_METHOD_ID - 2*/, getAddress(), aContact);
	}

	public int NotifyError(int aErrorMsg) {
		return XPCOM.VtblCall(8 /* LAST_METHOD_ID - 1*/, getAddress(), aErrorMsg);
	}

	/**
	 * This is NotifyError with an extra aRetry value, on slot 9 rather than 8.
	 */
	public int NotifyCardLockError(int aErrorMsg, int aRetry) {
		return XPCOM.VtblCall(9 /* LAST_METHOD_ID*/, getAddress(), aErrorMsg, aRetry);
	}
}
