/*
 * Drives a native print-progress object: opening and closing its dialog, registering listeners,
 * and reading or setting whether the user cancelled, each through one vtable slot. Slots start at
 * 8 because the inherited web-progress listener methods fill the lower ones.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

/**
 * The printProgress interface
 */
public class nsIPrintProgress extends nsIWebProgressListener {

	static final int LAST_METHOD_ID = 15;

	public static final String NS_IPRINTPROGRESS_IID_STRING = "594fd36d-5b1b-412f-a74e-ab72099a5bb2"; //$NON-NLS-1$
	/** @exclude */
	public static final nsID NS_IPRINTPROGRESS_IID = new nsID(NS_IPRINTPROGRESS_IID_STRING);

	public nsIPrintProgress(final int address) {
		super(address);
	}

	/**
	 * The URL goes over as a byte array, while the other inputs are addresses; result[0] receives
	 * the output.
	 */
	public int OpenProgressDialog(final int parent, final byte[] url, final int nameDoc, final int aObserver, final int[] result) {
		return XPCOM.VtblCall(8, getAddress(), parent, url, nameDoc, aObserver, result);
	}

	public int CloseProgressDialog(final int dialog) {
		return XPCOM.VtblCall(9, getAddress(), dialog);
	}

	public int RegisterListener(final int listener) {
		return XPCOM.VtblCall(10, getAddress(), listener);
	}

	public int UnregisterListener(final int listener) {
		return XPCOM.VtblCall(11, getAddress(), listener);
	}

	/**
	 * This call takes no arguments, so the status code is its only result.
	 */
	public int DoneIniting() {
		return XPCOM.VtblCall(12, getAddress());
	}

	public int GetPrompter(final int[] result) {
		return XPCOM.VtblCall(13, getAddress(), result);
	}

	public int GetProcessCanceledByUser(final int[] result) {
		return XPCOM.VtblCall(14, getAddress(), result);
	}

	public int SetProcessCanceledByUser(final int canceled) {
		return XPCOM.VtblCall(15, getAddress(), canceled);
	}

}
