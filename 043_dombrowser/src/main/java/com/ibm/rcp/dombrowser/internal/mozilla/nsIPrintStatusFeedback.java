package com.ibm.rcp.dombrowser.internal.mozilla;

/**
 * nsIPrintStatusFeedback
 * Print feedback notification interface
 */
public class nsIPrintStatusFeedback extends nsISupports {

	/**
	 * Slots 3 to 8 are used here.
	 */
	static final int LAST_METHOD_ID = 8;

	public static final String NS_IPRINTSTATUSFEEDBACK_IID_STRING = "e439d3eb-b1ed-449c-aaf7-c693e399b16f"; //$NON-NLS-1$
	/** @exclude */
	public static final nsID NS_IPRINTSTATUSFEEDBACK_IID = new nsID(NS_IPRINTSTATUSFEEDBACK_IID_STRING);;

	public nsIPrintStatusFeedback(final int address) {
		super(address);
	}

	/**
	 * Show a text status message. Displays the string and starts
	 * meteors.
	 */
	public int ShowStatusString(final char[] status) {
		// status is passed as a 16-bit char array.
		return XPCOM.VtblCall(3, getAddress(), status);
	}

	/**
	 * Start the busy meteors.
	 */
	public int StartMeteors() {
		return XPCOM.VtblCall(4, getAddress());
	}

	/**
	 * Stop the busy meteors, set them to done.
	 */
	public int StopMeteors() {
		return XPCOM.VtblCall(5, getAddress());
	}

	/**
	 * Show progress as a value between 0 and 100.
	 */
	public int ShowProgress(final int percent) {
		// The wrapper does not clamp percent, so values outside 0 to 100 reach the native side as
		// given.
		return XPCOM.VtblCall(6, getAddress(), percent);
	}

	/**
	 * Set the current document so that the window can do things like use
	 * the doc title etc for title bars etc.
	 */
	public int SetDocShell(final int docShell, final int closeOnDone) {
		// docShell is a raw pointer, and closeOnDone is a boolean passed as an int.
		return XPCOM.VtblCall(7, getAddress(), docShell, closeOnDone);
	}

	/**
	 * Close the feedback window
	 */
	public int CloseWindow() {
		return XPCOM.VtblCall(8, getAddress());
	}

}
