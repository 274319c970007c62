package com.ibm.rcp.dombrowser.internal.mozilla;

/**
 * The UI portion of printing operations. Used to service the parent window
 * or process.
 */
public class nsIPrintingPrompt extends nsISupports {

	/**
	 * Slots 3 to 6 are used here.
	 */
	static final int LAST_METHOD_ID = 6;

	public static final String NS_IPRINTINGPROMPT_IID_STRING = "44E314CA-75B1-4f3d-9553-9B3507912108"; //$NON-NLS-1$
	/** @exclude */
	public static final nsID NS_IPRINTINGPROMPT_IID = new nsID(NS_IPRINTINGPROMPT_IID_STRING);;

	public nsIPrintingPrompt(final int address) {
		super(address);
	}

	/**
	 * Show the printing intro page, for say a range of 1-X pages
	 * return true if user clicked OK (let the printing go on) otherwise
	 * the user pressed Cancel (cancel the printing)
	 */
	public int ShowPrintDialog(final int parent, final int printSettings) {
		// The int returned is the status code from the call, not the user's choice.
		return XPCOM.VtblCall(3, getAddress(), parent, printSettings);
	}

	/**
	 * Show the "printing" page with a progress indicator, say 1 of X pages completed.
	 * Only call the callback to stop the printing if the user clicks cancel.
	 */
	public int ShowProgress(final int parent, final int printProgressParams, final int printProgress, final int flags, final int[] socpCallback, final int[] opCallback, final int[] ohpCallback) {
		// Seven arguments follow the object address in declaration order. The three callback
		// arrays each need at least one element and are passed as socpCallback, opCallback, then
		// ohpCallback.
		return XPCOM.VtblCall(4, getAddress(), parent, printProgressParams, printProgress, flags, socpCallback, opCallback, ohpCallback);
	}

	/**
	 * Show the page setup dialog
	 */
	public int ShowPageSetup(final int parent, final int printSettings) {
		return XPCOM.VtblCall(5, getAddress(), parent, printSettings);
	}

	/**
	 * Show the printer properties dialog.
	 */
	public int ShowPrinterProperties(final char[] printerName, final int printSettings) {
		// printerName is a char array, and printSettings is a raw pointer.
		return XPCOM.VtblCall(6, getAddress(), printerName, printSettings);
	}

}
