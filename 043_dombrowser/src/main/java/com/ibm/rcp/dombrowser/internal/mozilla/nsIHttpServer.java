/*
 * Wraps a native embedded HTTP server. Start and Stop use slots 3 and 4; registration of files,
 * directories, path, prefix and error handlers, content types and the index handler uses slots 5
 * to 11; identity uses slot 12; keyed state storage uses slots 13 to 18. Each method passes the
 * wrapped address and arguments to XPCOM.VtblCall and returns the status code. Registration
 * methods take paths and keys as byte arrays, while the state methods take raw addresses.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

@SuppressWarnings("all")
public class nsIHttpServer extends nsISupports {
	public static final String NS_IHTTPSERVER_IID_STRING = "cea8812e-faa6-4013-9396-f9936cbb74ec";
	public static final nsID NS_IHTTPSERVER_IID = new nsID(NS_IHTTPSERVER_IID_STRING);
	static final int LAST_METHOD_ID = 18;

public nsIHttpServer(int /*long*/ address) {
	super(address);
}

/**
 * The port is passed as an address-width int with no range check here.
 */
public int /*long*/ Start(int /*long*/ aPort) {
	return XPCOM.VtblCall(3, getAddress(), aPort);
}

public int /*long*/ Stop(int /*long*/ aCallback) {
	return XPCOM.VtblCall(4, getAddress(), aCallback);
}

/**
 * The path bytes and the file address are forwarded together. The path and prefix registrations at
 * slots 6, 7 and 9 follow the same shape.
 */
public int /*long*/ RegisterFile(byte[] aPath, int /*long*/ aFile) {
	return XPCOM.VtblCall(5, getAddress(), aPath, aFile);
}

public int /*long*/ RegisterPathHandler(byte[] aPath, int /*long*/ handler) {
	return XPCOM.VtblCall(6, getAddress(), aPath, handler);
}

public int /*long*/ RegisterPrefixHandler(byte[] aPrefix, int /*long*/ handler) {
	return XPCOM.VtblCall(7, getAddress(), aPrefix, handler);
}

/**
 * The error code goes through as a plain int and is not checked on the Java side.
 */
public int /*long*/ RegisterErrorHandler(int code, int /*long*/ handler) {
	return XPCOM.VtblCall(8, getAddress(), code, handler);
}

public int /*long*/ RegisterDirectory(byte[] prefix, int /*long*/ aDirectory) {
	return XPCOM.VtblCall(9, getAddress(), prefix, aDirectory);
}

public int /*long*/ RegisterContentType(byte[] extension, byte[] aType) {
	return XPCOM.VtblCall(10, getAddress(), extension, aType);
}

public int /*long*/ SetIndexHandler(int /*long*/ handler) {
	return XPCOM.VtblCall(11, getAddress(), handler);
}

public int /*long*/ GetIdentity(int /*long*/[] _retval) {
	return XPCOM.VtblCall(12, getAddress(), _retval);
}

/**
 * GetState and SetState key on both a path and a key. The shared variants at slots 15 and 16 take
 * a key only. All four use raw addresses for every argument.
 */
public int /*long*/ GetState(int /*long*/ aPath, int /*long*/ k, int /*long*/ _retval) {
	return XPCOM.VtblCall(13, getAddress(), aPath, k, _retval);
}

public int /*long*/ SetState(int /*long*/ aPath, int /*long*/ k, int /*long*/ v) {
	return XPCOM.VtblCall(14, getAddress(), aPath, k, v);
}

public int /*long*/ GetSharedState(int /*long*/ aK, int /*long*/ _retval) {
	return XPCOM.VtblCall(15, getAddress(), aK, _retval);
}

public int /*long*/ SetSharedState(int /*long*/ aK, int /*long*/ v) {
	return XPCOM.VtblCall(16, getAddress(), aK, v);
}

/**
 * Unlike the string-state getters, which take a plain address, this one returns its object through
 * the _retval array.
 */
public int /*long*/ GetObjectState(int /*long*/ aK, int /*long*/[] _retval) {
	return XPCOM.VtblCall(17, getAddress(), aK, _retval);
}

public int /*long*/ SetObjectState(int /*long*/ aK, int /*long*/ v) {
	return XPCOM.VtblCall(18, getAddress(), aK, v);
}

}
