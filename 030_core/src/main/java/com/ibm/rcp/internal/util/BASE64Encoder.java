package com.ibm.rcp.internal.util;

import java.util.Base64;

/**
 * BASE64 encoding (RFC 2045 alphabet, no line breaks) of bytes and of strings. A string is
 * encoded from the bytes of the platform default charset, the same charset the callers use to
 * turn decoded bytes back into a string.
 */
public class BASE64Encoder {

	private BASE64Encoder() {
	}

	/**
	 * @param data the bytes to encode
	 * @return the encoded form as ASCII bytes
	 */
	public static byte[] encode(byte[] data) {
		return Base64.getEncoder().encode(data);
	}

	/**
	 * @param data the string to encode
	 * @return the encoded form
	 */
	public static String encode(String data) throws java.io.UnsupportedEncodingException {
		return Base64.getEncoder().encodeToString(data.getBytes());
	}
}
