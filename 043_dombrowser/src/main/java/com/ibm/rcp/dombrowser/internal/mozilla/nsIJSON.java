/*
 * Forwards slots 3 to 8 of a native interface through XPCOM.VtblCall with the wrapped address
 * first, returning the native status from each call.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsIJSON extends nsISupports {

	static final int LAST_METHOD_ID = 8;
	public static final String NS_IJSON_IID_STRING = "083aebb0-7790-43b2-ae81-9e404e626236";//$NON-NLS-1$
	public static final nsID NS_IJSON_IID = new nsID(NS_IJSON_IID_STRING);
	
public nsIJSON(int /*long*/ address) {
	super(address);
}

/**
 * _retval is a plain address, not an array, so the caller must supply native storage for the
 * encoded result; EncodeFromJSVal works the same way.
 */
public int /*long*/ Encode(int /*long*/ aValue, int /*long*/ _retval) {
	return XPCOM.VtblCall(3, getAddress(), aValue, _retval);
}

/**
 * aCharset goes across as a byte array and aWriteBOM as an int flag, and the value to write is the
 * last argument.
 */
public int /*long*/ EncodeToStream(int /*long*/ aStream, byte[] aCharset, int aWriteBOM, int /*long*/ aValue) {
	return XPCOM.VtblCall(4, getAddress(), aStream, aCharset, aWriteBOM, aValue);
}

public int /*long*/ Decode(int /*long*/ aJSON, int /*long*/[] _retval) {
	return XPCOM.VtblCall(5, getAddress(), aJSON, _retval);
}

public int /*long*/ DecodeFromStream(int /*long*/ aStream, int aContentLength, int /*long*/[] _retval) {
	return XPCOM.VtblCall(6, getAddress(), aStream, aContentLength, _retval);
}

public int /*long*/ EncodeFromJSVal(int /*long*/ value, int /*long*/ cx, int /*long*/ _retval) {
	return XPCOM.VtblCall(7, getAddress(), value, cx, _retval);
}


public int /*long*/ DecodeToJSVal(int /*long*/ str, int /*long*/ cx, int /*long*/[] result) {
	return XPCOM.VtblCall(8, getAddress(), str, cx, result);
}
	
}
