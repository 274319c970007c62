/*
 * Queries a native printer enumerator through vtable slots 3 to 6. It returns the default printer
 * name and the list of printer names, and it can initialise settings or open a properties dialog
 * for a named printer.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsIPrinterEnumerator extends nsISupports {

	static final int LAST_METHOD_ID = 6;

	public static final String NS_IPRINTERENUMERATOR_IID_STRING = "5e738fff-404c-4c94-9189-e8f2cce93e94"; //$NON-NLS-1$
	/** @exclude */
	public static final nsID NS_IPRINTERENUMERATOR_IID = new nsID(NS_IPRINTERENUMERATOR_IID_STRING);;

	public nsIPrinterEnumerator(final int address) {
		super(address);
	}

	public int GetDefaultPrinterName(final int[] result) {
		return XPCOM.VtblCall(3, getAddress(), result);
	}

	public int InitPrintSettingsFromPrinter(final char[] aPrinterName, final int aPrintSettings) {
		return XPCOM.VtblCall(4, getAddress(), aPrinterName, aPrintSettings);
	}

	/**
	 * The list arrives as a pointer in result[0].
	 */
	public int GetPrinterNameList(final int[] result) {
		return XPCOM.VtblCall(5, getAddress(), result);
	}

	public int DisplayPropertiesDlg(final char[] aPrinter, final int aPrintSettings) {
		return XPCOM.VtblCall(6, getAddress(), aPrinter, aPrintSettings);
	}

}
