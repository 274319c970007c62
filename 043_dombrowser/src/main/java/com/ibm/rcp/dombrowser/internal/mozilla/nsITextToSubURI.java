/*
 * Wraps a native text-to-URI conversion interface with four methods on consecutive vtable slots,
 * LAST_METHOD_ID - 3 through LAST_METHOD_ID, each returning the native status. The first two take
 * Java arrays for charset and text, while the last two take raw native addresses, so callers must
 * prepare their strings differently depending on which method they use.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsITextToSubURI extends nsISupports {

	static final int LAST_METHOD_ID                 = nsISupports.LAST_METHOD_ID + 4;
	public static final String NS_ITEXTTOSUBURI_IID_STRING   = "8B042E24-6F87-11d3-B3C8-00805F8A6670"; //$NON-NLS-1$
	public static final nsID NS_ITEXTTOSUBURI_IID            = new nsID(NS_ITEXTTOSUBURI_IID_STRING);

	public nsITextToSubURI(int /*long*/ address) {
		super(address);
	}

	public int ConvertAndEscape(byte[] charset, char[] text, int[] result) {
		return XPCOM.VtblCall(LAST_METHOD_ID - 3, getAddress(), charset, text, result);
	}

	public int UnEscapeAndConvert(byte[] charset, byte[] text, int[] result) {
		return XPCOM.VtblCall(LAST_METHOD_ID - 2, getAddress(), charset, text, result);
	}

	public int UnEscapeURIForUI(int /*long*/ charset, int /*long*/ text, int /*long*/ result) {
		return XPCOM.VtblCall(LAST_METHOD_ID - 1, getAddress(), charset, text, result);
	}

	public int UnEscapeNonAsciiURI(int /*long*/ charset, int /*long*/ text, int /*long*/ result) {
		return XPCOM.VtblCall(LAST_METHOD_ID, getAddress(), charset, text, result);
	}
}
