package com.ibm.rcp.dombrowser.internal.mozilla;

/**
 * Internal interface, not public API.
 */
public class nsIConverterInputStream extends nsIUnicharInputStream {
	/**
	 * Extends nsIUnicharInputStream, so Init comes after the inherited slots. It uses slot 7, and
	 * LAST_METHOD_ID equals it.
	 */
	static final int LAST_METHOD_ID = 7;

	public static final String NS_ICONVERTERINPUTSTREAM_IID_STRING =
		"FC66FFB6-5404-4908-A4A3-27F92FA0579D";

	public static final nsID NS_ICONVERTERINPUTSTREAM_IID =
		new nsID(NS_ICONVERTERINPUTSTREAM_IID_STRING);

	/**
	 * U+FFFD, the Unicode replacement character, a common value for aReplacementChar.
	 */
	public static final int DEFAULT_REPLACEMENT_CHARACTER = 0xfffd;
		
	public nsIConverterInputStream (int /*long*/ address) {
		super (address);
	}
	
	/**
	 * Initializes this converter stream.
	 * 
	 * @param aStream the underlying input stream
	 * @param aCharset the name of the character encoding
	 * @param aBufferSize the size of the input buffer
	 * @param aReplacementChar the replacement character for conversion errors
	 * @see nsIUnicharInputStream
	 */
	public int Init(int /*long*/ aStream, byte[] aCharset, int aBufferSize, int aReplacementChar) {
		return XPCOM.VtblCall(7, getAddress(), aStream, aCharset, aBufferSize, aReplacementChar);
	}
}
