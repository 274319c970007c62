/*
 * Exposes native print-option calls through vtable slots 3 to 10. Each call passes this object's
 * address and its arguments to XPCOM.VtblCall and hands back the status code.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsIPrintOptions extends nsISupports {

	/**
	 * AvailablePrinters derives its slot from this value, so changing it also moves that call: 9 +
	 * 1 gives slot 10.
	 */
	static final int LAST_METHOD_ID = 9;
	public static final String NS_IPRINTOPTIONS_IID_STRING = "2ac74034-700e-40fd-8059-81d33223af58"; //$NON-NLS-1$
	/** @exclude */
	public static final nsID NS_IPRINTOPTIONS_IID = new nsID(NS_IPRINTOPTIONS_IID_STRING);

	/**
	 * A short constant, the same type as the selector GetNativeData takes.
	 */
	public static final short kNativeDataPrintRecord = 0;

	public nsIPrintOptions(final int address) {
		super(address);
	}

	public int ShowPrintSetupDialog(final int parent) {
		return XPCOM.VtblCall(3, getAddress(), parent);
	}

	public int CreatePrintSettings(final int[] result) {
		return XPCOM.VtblCall(4, getAddress(), result);
	}

	public int GetPrinterPrefInt(final int printer, final char[] name, final int[] result) {
		return XPCOM.VtblCall(5, getAddress(), printer, name, result);
	}

	public int DisplayJobProperties(final char[] name, final int printer, final int[] result) {
		return XPCOM.VtblCall(6, getAddress(), name, printer, result);
	}

	public int GetNativeData(final short printFrame) {
		return XPCOM.VtblCall(7, getAddress(), printFrame);
	}

	public int SerializeToPrintData(final int settings, final int data, final int dataSize) {
		return XPCOM.VtblCall(8, getAddress(), settings, data, dataSize);
	}

	public int DeserializeToPrintSettings(final int data, final int settings) {
		return XPCOM.VtblCall(9, getAddress(), data, settings);
	}

	/**
	 * The printers, as an enumerator of their names, in the slot after LAST_METHOD_ID.
	 */
	public int AvailablePrinters(final long[] aPrinterEnumerator) {
		// With LAST_METHOD_ID at 9, this calls slot 10; the enumerator comes back in element 0 of
		// a long array rather than an int array.
		return XPCOM.VtblCall(LAST_METHOD_ID + 1, getAddress(), aPrinterEnumerator);
	}
}
