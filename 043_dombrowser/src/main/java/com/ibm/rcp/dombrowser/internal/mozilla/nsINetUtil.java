/*
 * Wraps a native XPCOM object, whose pointer the constructor hands to nsISupports, so that Java
 * can call into that object's method table. Each method passes its arguments unchanged to
 * XPCOM.VtblCall, along with getAddress() and a slot number counted back from LAST_METHOD_ID, and
 * returns whatever that call returns. The ESCAPE_ constants are single-bit values, plus two masks
 * built from them, that can be passed as the escape-type arguments.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsINetUtil extends nsISupports {
	/**
	 * This is the highest slot the class calls. The methods use 13 minus 10 up to 13, which is
	 * slots 3 to 13 with one slot per method in declaration order, so adding or reordering a
	 * method means shifting every offset.
	 */
	static final int LAST_METHOD_ID = 13;
	
	public static final String NS_INETUTIL_IID_STRING = "fe2625ec-b884-4df1-b39c-9e830e47aa94";
	public static final nsID NS_INETUTIL_IID = new nsID(NS_INETUTIL_IID_STRING);

	/**
	 * ESCAPE_XALPHAS and ESCAPE_XPALPHAS reuse the values 1 and 2, which ESCAPE_URL_SCHEME and
	 * ESCAPE_URL_USERNAME also hold, so a bare int cannot show which of the two groups it came
	 * from.
	 */
	public static final int ESCAPE_ALL = 0;
	public static final int ESCAPE_XALPHAS = 1;
	public static final int ESCAPE_XPALPHAS = 2;
	public static final int ESCAPE_URL_PATH = 4;
	public static final int ESCAPE_URL_SCHEME = 1;
	public static final int ESCAPE_URL_USERNAME = 2;
	public static final int ESCAPE_URL_PASSWORD = 4;
	public static final int ESCAPE_URL_HOST = 8;
	public static final int ESCAPE_URL_DIRECTORY = 16;
	public static final int ESCAPE_URL_FILE_BASENAME = 32;
	public static final int ESCAPE_URL_FILE_EXTENSION = 64;
	public static final int ESCAPE_URL_PARAM = 128;
	public static final int ESCAPE_URL_QUERY = 256;
	public static final int ESCAPE_URL_REF = 512;
	/**
	 * 112 is 16 + 32 + 64, the directory, basename and extension bits combined.
	 */
	public static final int ESCAPE_URL_FILEPATH = 112;
	/**
	 * 1023 has every bit from 1 to 512 set, so it covers scheme through ref.
	 */
	public static final int ESCAPE_URL_MINIMAL = 1023;
	public static final int ESCAPE_URL_FORCED = 1024;
	public static final int ESCAPE_URL_ONLY_ASCII = 2048;
	public static final int ESCAPE_URL_ONLY_NONASCII = 4096;
	public static final int ESCAPE_URL_COLON = 16384;
	public static final int ESCAPE_URL_SKIP_CONTROL = 32768;
		
	public nsINetUtil(int /*long*/ address) {
		super(address);
	}

	/**
	 * This uses slot 13 - 10 = 3, the lowest slot in the class. hadCharset is an array so the
	 * native call can write the flag into it.
	 */
	public int /*long*/ ParseRequestContentType(int /*long*/ typeStr, int /*long*/ charStr, int [] hadCharset, int /*long*/ _retval) {
		return XPCOM.VtblCall(LAST_METHOD_ID - 10, getAddress(), typeStr, charStr, hadCharset, _retval);
	}

	public int /*long*/ ParseResponseContentType(int /*long*/ typeStr, int /*long*/ charStr, int [] hadCharset, int /*long*/ _retval) {
		return XPCOM.VtblCall(LAST_METHOD_ID - 9, getAddress(), typeStr, charStr, hadCharset, _retval);
	}

	public int /*long*/ ProtocolHasFlags(int /*long*/ aURI, int /*long*/ flags, int [] _retval) {
		return XPCOM.VtblCall(LAST_METHOD_ID - 8, getAddress(), aURI, flags, _retval);
	}

	public int /*long*/ URIChainHasFlags(int /*long*/ aURI, int /*long*/ flags, int [] _retval) {
		return XPCOM.VtblCall(LAST_METHOD_ID - 7, getAddress(), aURI, flags, _retval);
	}

	public int /*long*/ ToImmutableURI(int /*long*/ aURI, int /*long*/ [] result) {
		return XPCOM.VtblCall(LAST_METHOD_ID - 6, getAddress(), aURI, result);
	}

	public int /*long*/ NewSimpleNestedURI(int /*long*/ aURI, int /*long*/ [] result) {
		return XPCOM.VtblCall(LAST_METHOD_ID - 5, getAddress(), aURI, result);
	}

	public int /*long*/ EscapeString (int /*long*/ aString, int /*long*/ aEscapeType, int /*long*/ aOutput) {
	  return XPCOM.VtblCall(LAST_METHOD_ID - 4, getAddress(), aString, aEscapeType, aOutput);
	}

	public int /*long*/ EscapeURL (int /*long*/ aString, int /*long*/ aEscapeType, int /*long*/ aOutput) {
		return XPCOM.VtblCall(LAST_METHOD_ID - 3, getAddress(), aString, aEscapeType, aOutput);
	}

	public int /*long*/ UnescapeString(int /*long*/ aStr, int /*long*/ aFlags, int /*long*/ aString) {
		return XPCOM.VtblCall(LAST_METHOD_ID - 2, getAddress(), aStr, aFlags, aString);
	}

	/**
	 * The plain values are inputs, while aCharsetEnd, aHadCharset and aCharsetStr are arrays that
	 * give the native side places to store results.
	 */
	public int /*long*/ ExtractCharsetFromContentType (int /*long*/ aTypeStr, int /*long*/ aCharsetStart, int [] aCharsetEnd, int [] aHadCharset, int [] aCharsetStr) {
		return XPCOM.VtblCall(LAST_METHOD_ID - 1, getAddress(), aTypeStr, aCharsetStart, aCharsetEnd, aHadCharset, aCharsetStr);
	}

	/**
	 * This uses LAST_METHOD_ID itself, slot 13, the last slot the class calls.
	 */
	public int /*long*/ ParseAttributePolicyString(int /*long*/ policyString, int /*long*/ [] result) {
		return XPCOM.VtblCall(LAST_METHOD_ID, getAddress(), policyString, result);
	}
}
