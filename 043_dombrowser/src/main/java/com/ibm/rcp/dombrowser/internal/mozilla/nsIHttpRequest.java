/*
 * Wraps a native incoming HTTP request with eleven read-only accessors at slots 3 to 13. Each
 * accessor forwards the wrapped address and an out-parameter to XPCOM.VtblCall and returns the
 * status code. String-like parts come back through address arrays, and the port comes back through
 * an int[]. Header lookups are the only calls that also send input, a header name as raw bytes.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

@SuppressWarnings("all")
public class nsIHttpRequest extends nsISupports {
	public static final String NS_IHTTPREQUEST_IID_STRING = "978cf30e-ad73-42ee-8f22-fe0aaf1bf5d2";
	public static final nsID NS_IHTTPREQUEST_IID = new nsID(NS_IHTTPREQUEST_IID_STRING);
	static final int LAST_METHOD_ID = 13;

public nsIHttpRequest(int /*long*/ address) {
	super(address);
}

public int /*long*/ GetMethod(int /*long*/[] aMethod) {
	return XPCOM.VtblCall(3, getAddress(), aMethod);
}

public int /*long*/ GetScheme(int /*long*/[] aScheme) {
	return XPCOM.VtblCall(4, getAddress(), aScheme);
}

public int /*long*/ GetHost(int /*long*/[] aHost) {
	return XPCOM.VtblCall(5, getAddress(), aHost);
}

/**
 * The only accessor with an int[] result. The others return addresses.
 */
public int /*long*/ GetPort(int[] aPort) {
	return XPCOM.VtblCall(6, getAddress(), aPort);
}

public int /*long*/ GetPath(int /*long*/[] aPath) {
	return XPCOM.VtblCall(7, getAddress(), aPath);
}

public int /*long*/ GetQueryString(int /*long*/[] aQueryString) {
	return XPCOM.VtblCall(8, getAddress(), aQueryString);
}

public int /*long*/ GetHttpVersion(int /*long*/[] aHttpVersion) {
	return XPCOM.VtblCall(9, getAddress(), aHttpVersion);
}

/**
 * The header name goes in as raw bytes and the value comes back through _retval. HasHeader uses
 * the same name form with an int[] result.
 */
public int /*long*/ GetHeader(byte[] aHeader, int /*long*/[] _retval) {
	return XPCOM.VtblCall(10, getAddress(), aHeader, _retval);
}

public int /*long*/ HasHeader(byte[] aHeader, int[] _retval) {
	return XPCOM.VtblCall(11, getAddress(), aHeader, _retval);
}

public int /*long*/ GetHeaders(int /*long*/[] _retval) {
	return XPCOM.VtblCall(12, getAddress(), _retval);
}

/**
 * The body stream's address comes back in element 0 of _retval.
 */
public int /*long*/ GetBodyInputStream(int /*long*/[] _retval) {
	return XPCOM.VtblCall(13, getAddress(), _retval);
}

}
