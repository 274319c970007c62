package com.ibm.rcp.internal.util;

import java.util.Base64;

/**
 * Decodes BASE64 (RFC 2045 alphabet). Line breaks and other characters outside the alphabet, as
 * servers put into long tokens, are skipped.
 */
public class BASE64Decoder {

	private BASE64Decoder() {
	}

	/**
	 * @param data the encoded form as ASCII bytes
	 * @return the decoded bytes
	 * @throws IllegalArgumentException when the data is not valid BASE64
	 */
	public static byte[] decode(byte[] data) {
		return Base64.getMimeDecoder().decode(data);
	}

	/**
	 * @param data the encoded form
	 * @return the decoded bytes
	 * @throws IllegalArgumentException when the data is not valid BASE64
	 */
	public static byte[] decode(String data) throws java.io.UnsupportedEncodingException {
		return Base64.getMimeDecoder().decode(data);
	}
}
