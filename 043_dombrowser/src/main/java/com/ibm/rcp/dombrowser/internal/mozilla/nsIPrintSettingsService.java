/*
 * Reaches a native print-settings service through vtable slots 3 to 8. It obtains global or fresh
 * settings objects and the default printer name, and it loads settings from a printer or from
 * preferences or saves them back. Each call returns the native status code.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsIPrintSettingsService extends nsISupports {

	static final int LAST_METHOD_ID = 8;

	public static final String NS_IPRINTSETTINGSSERVICE_IID_STRING = "841387C8-72E6-484b-9296-BF6EEA80D58A"; //$NON-NLS-1$
	/** @exclude */
	public static final nsID NS_IPRINTSETTINGSSERVICE_IID = new nsID(NS_IPRINTSETTINGSSERVICE_IID_STRING);;

	public nsIPrintSettingsService(final int address) {
		super(address);
	}

	public int GetGlobalPrintSettings(final int[] result) {
		return XPCOM.VtblCall(3, getAddress(), result);
	}

	public int GetNewPrintSettings(final int[] result) {
		return XPCOM.VtblCall(4, getAddress(), result);
	}

	public int GetDefaultPrinterName(final int[] result) {
		return XPCOM.VtblCall(5, getAddress(), result);
	}

	public int InitPrintSettingsFromPrinter(final char[] printerName, final int printSettings) {
		return XPCOM.VtblCall(6, getAddress(), printerName, printSettings);
	}

	/**
	 * This method takes the settings address as a long, so it and the save call below go through
	 * the VtblCall overload that accepts a long settings argument.
	 */
	public int InitPrintSettingsFromPrefs(final long printSettings, final int usePrinterNamePrefix, final int flags) {
		return XPCOM.VtblCall(7, getAddress(), printSettings, usePrinterNamePrefix, flags);
	}

	public int SavePrintSettingsToPrefs(final long printSettings, final int usePrinterNamePrefix, final int flags) {
		return XPCOM.VtblCall(8, getAddress(), printSettings, usePrinterNamePrefix, flags);
	}
}
