/*
 * Adds one native slot, 7, to the inherited output-stream wrapper. Init passes the target stream
 * pointer, the charset name as bytes, a buffer size and a replacement character, and returns the
 * native status.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

/**
 * Internal interface, not public API.
 */
public class nsIConverterOutputStream extends nsIUnicharOutputStream {
	/**
	 * Equals the single slot index used by Init.
	 */
	static final int LAST_METHOD_ID = 7;

	public static final String NS_ICONVERTEROUTPUTSTREAM_IID_STRING =
		"4b71113a-cb0d-479f-8ed5-01daeba2e8d4";

	public static final nsID NS_ICONVERTEROUTPUTSTREAM_IID =
		new nsID(NS_ICONVERTEROUTPUTSTREAM_IID_STRING);
		
	public nsIConverterOutputStream (int /*long*/ address) {
		super (address);
	}
	public int Init(int /*long*/ aStream, byte[] aCharset, int aBufferSize, int aReplacementChar) {
		return XPCOM.VtblCall(7, getAddress(), aStream, aCharset, aBufferSize, aReplacementChar);
	}
}
