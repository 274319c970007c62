package com.ibm.rcp.dombrowser.internal.mozilla;

/**
 * The implementation of this should serialize any dialogs to avoid
 * deadlocks from display multiple prompts.
 */
public class nsIPrintingPromptService extends nsISupports {

	/**
	 * Slots 3 to 6 are used here; each method carries one more argument than its nsIPrintingPrompt
	 * counterpart.
	 */
	static final int LAST_METHOD_ID = 6;
	public static final String NS_IPRINTINGPROMPTSERVICE_IID_STRING = "75D1553D-63BF-4b5d-A8F7-E4E4CAC21BA4"; //$NON-NLS-1$
	/** @exclude */
	public static final nsID NS_IPRINTINGPROMPTSERVICE_IID = new nsID(NS_IPRINTINGPROMPTSERVICE_IID_STRING);;

	public nsIPrintingPromptService(final int address) {
		super(address);
	}

	/**
	 * Show the printing intro page, for say a range of 1-X pages
	 * return true if user clicked OK (let the printing go on) otherwise
	 * the user pressed Cancel (cancel the printing)
	 *
	 * @param parent
	 *            Parent window for dialog (may be null).
	 *
	 * @param printSettings
	 *            Printing settings. For save dialog, should have
	 *            "print to file" PrintToFile enabled.
	 *
	 * @param dialogType
	 *            Type of dialog to show.
	 */
	public int ShowPrintDialog(final int parent, final int printSettings, final int dialogType) {
		// dialogType is forwarded unchanged, and parent may be 0.
		return XPCOM.VtblCall(3, getAddress(), parent, printSettings, dialogType);
	}

	/**
	 * Show the "printing" page with a progress indicator, say 1 of X pages completed.
	 * Only call the callback to stop the printing if the user clicks cancel.
	 * Only call the callbacks to start the printing if the user clicks OK.
	 * If the user clicks cancel, just call the onstatechange to disable the progress.
	 *
	 * @param parentWindow
	 *            Parent window for dialog (may be null).
	 *
	 * @param webProgress
	 *            A WebProgress.
	 *
	 * @param printSettings (Optional)
	 *            Printing settings (for selection checkbox). May be null.
	 *
	 * @param openDialogObserver (Optional)
	 *            Observer for progressDialog (listeners, etc.) May be null.
	 *
	 * @param isForPrinting
	 *            Whether dialog is for "printing" or "preview printing"
	 *
	 * @param webProgressListener
	 *            The observer for WebProgress progress.
	 *
	 * @param printProgress (Optional)
	 *            Notification callback for print progress (pause, resume, cancel).
	 *            Check this for upading the UI (not default implemented)
	 *             May be null.
	 *
	 * @param doneIniting
	 *            Tells whether dialog has finished display progress UI.
	 */
	public int ShowProgress(final int parentWindow,
							final int webProgress,
							final int printSettings,
							final int openDialogObserver,
							final int isForPrinting,
							final int[] webProgressListener,
							final int[] printProgress,
							final int[] doneIniting) {
		// Eight arguments follow the object address in declaration order. isForPrinting is a
		// boolean passed as an int. The last three are out arrays, each needing at least one
		// element, and reordering any of them would mismatch the native signature.
		return XPCOM.VtblCall(4, getAddress(), parentWindow, webProgress, printSettings, openDialogObserver, isForPrinting, webProgressListener, printProgress, doneIniting);
	}

	/**
	 * Show the page setup dialog
	 *
	 * @param parent
	 *            Parent window for dialog (may be null).
	 *
	 * @param printSettings
	 *            Printing settings to display.
	 *
	 * @param dialogType
	 *            Type of dialog to show.
	 */
	public int ShowPageSetup(final long parent, final long printSettings, final int dialogType) {
		// This uses the same argument layout as ShowPrintDialog but slot 5.
		return XPCOM.VtblCall(5, getAddress(), (int) parent, (int) printSettings, dialogType);
	}

	/**
	 * Show the printer properties dialog.
	 *
	 * @param parent
	 *            Parent window for dialog (may be null).
	 *
	 * @param printerName
	 *            Name of printer to show properties for.
	 *
	 * @param printSettings (Optional)
	 *            Printing settings to display. May be null.
	 */
	public int ShowPrinterProperties(final int parent, final char[] printerName, final int printSettings) {
		// printerName goes as a char array between two pointer arguments, so the argument order
		// matters.
		return XPCOM.VtblCall(6, getAddress(), parent, printerName, printSettings);
	}

}
