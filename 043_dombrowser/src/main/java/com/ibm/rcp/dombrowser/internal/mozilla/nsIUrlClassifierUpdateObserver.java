/*
 * Holds a native object address and forwards four calls to XPCOM.VtblCall, each with its own slot
 * number, the address and the caller's arguments, returning the int that VtblCall gives back.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsIUrlClassifierUpdateObserver extends nsISupports {

	/**
	 * This is the highest slot used, and the four methods count down from it. UpdateUrlRequested
	 * gets 6 - 3 = 3 and UpdateSuccess gets 6, so changing this value shifts every call.
	 */
	static final int LAST_METHOD_ID = 6;

	public static final String NS_IURLCLASSIFIERUPDATEOBSERVER_IID_STRING =
			"9fa11561-5816-4e1b-bcc9-b629ca05cce6"; //$NON-NLS-1$
	public static final nsID NS_IURLCLASSIFIERUPDATEOBSERVER_IID = new nsID(NS_IURLCLASSIFIERUPDATEOBSERVER_IID_STRING);

	public nsIUrlClassifierUpdateObserver(final int pe) {
		super(pe);
	}

	public int UpdateUrlRequested(final int url, final int table) {
		return XPCOM.VtblCall(LAST_METHOD_ID - 3, this.getAddress(), url, table);
	}

	public int StreamFinished(final int status, final int delay) {
		return XPCOM.VtblCall(LAST_METHOD_ID - 2, this.getAddress(), status, delay);
	}

	public int UpdateError(final int result) {
		return XPCOM.VtblCall(LAST_METHOD_ID - 1, this.getAddress(), result);
	}

	public int UpdateSuccess(final int aRequestedTimeout) {
		return XPCOM.VtblCall(LAST_METHOD_ID, this.getAddress(), aRequestedTimeout);
	}

}
