/*
 * Wraps a native HTTP response under construction: the status line, headers, a body stream or
 * direct writes, and completion controls, at slots 3 to 9. Each method forwards the wrapped
 * address and arguments to XPCOM.VtblCall and returns the status code.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

@SuppressWarnings("all")
public class nsIHttpResponse extends nsISupports {
	public static final String NS_IHTTPRESPONSE_IID_STRING = "1acd16c2-dc59-42fa-9160-4f26c43c1c21";
	public static final nsID NS_IHTTPRESPONSE_IID = new nsID(NS_IHTTPRESPONSE_IID_STRING);
	static final int LAST_METHOD_ID = 9;

public nsIHttpResponse(int /*long*/ address) {
	super(address);
}

/**
 * The status code is a short, so a value like 404 fits. The version and the status text go as raw
 * bytes, passed unchanged.
 */
public int /*long*/ SetStatusLine(byte[] aHttpVersion, short aStatusCode, byte[] aStatusText) {
	return XPCOM.VtblCall(3, getAddress(), aHttpVersion, aStatusCode, aStatusText);
}

/**
 * The header name and value are raw bytes. aMerge is a plain int with no check in Java.
 */
public int /*long*/ SetHeader(byte[] aHeader, byte[] aValue, int aMerge) {
	return XPCOM.VtblCall(4, getAddress(), aHeader, aValue, aMerge);
}

public int /*long*/ GetBodyOutputStream(int /*long*/[] _retval) {
	return XPCOM.VtblCall(5, getAddress(), _retval);
}

/**
 * Sends the whole array in one call. No length or offset is given separately.
 */
public int /*long*/ Write(byte[] buffer) {
	return XPCOM.VtblCall(6, getAddress(), buffer);
}

public int /*long*/ ProcessAsync() {
	return XPCOM.VtblCall(7, getAddress());
}

public int /*long*/ SeizePower() {
	return XPCOM.VtblCall(8, getAddress());
}

public int /*long*/ Finish() {
	return XPCOM.VtblCall(9, getAddress());
}

}
