/*
 * Wraps a native feed result: six properties each get a getter and a setter on consecutive slots
 * from 3 to 14, and RegisterExtensionPrefix takes slot 15. Each call passes the address from
 * getAddress and its arguments to XPCOM.VtblCall and returns that result, and the class adds no
 * instance fields of its own.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsIFeedResult extends nsISupports {
	
static final int LAST_METHOD_ID = 15;
static public final String NS_IFEEDRESULT_IID_STRING = "7a180b78-0f46-4569-8c22-f3d720ea1c57"; //$NON-NLS-1$
static public final nsID NS_IFEEDRESULT_IID = new nsID(NS_IFEEDRESULT_IID_STRING);

public nsIFeedResult(int /*long*/ address) {
	super(address);
}

/**
 * Bozo is the first pair, at 3 and 4, and each later property moves up by two: Doc at 5 and 6, Uri
 * at 7 and 8, and so on.
 */
public int /*long*/ GetBozo(int /*long*/[] bozo) {
	return XPCOM.VtblCall(3, getAddress(), bozo);
}
public int /*long*/ SetBozo(int /*long*/ bozo) {
	return XPCOM.VtblCall(4, getAddress(), bozo);
}
public int /*long*/ GetDoc(int /*long*/[] doc) {
	return XPCOM.VtblCall(5, getAddress(), doc);
}
public int /*long*/ SetDoc(int /*long*/ doc) {
	return XPCOM.VtblCall(6, getAddress(), doc);
}
public int /*long*/ GetUri(int /*long*/[] uri) {
	return XPCOM.VtblCall(7, getAddress(), uri);
}
public int /*long*/ SetUri(int /*long*/ uri) {
	return XPCOM.VtblCall(8, getAddress(), uri);
}
/**
 * GetVersion passes a single value where the other getters pass arrays, and it maps to slot 9 with
 * SetVersion at 10.
 */
public int /*long*/ GetVersion(int /*long*/ version) {
	return XPCOM.VtblCall(9, getAddress(), version);
}
public int /*long*/ SetVersion(int /*long*/ version) {
	return XPCOM.VtblCall(10, getAddress(), version);
}
public int /*long*/ GetStylesheet(int /*long*/[] stylesheet) {
	return XPCOM.VtblCall(11, getAddress(), stylesheet);
}
public int /*long*/ SetStylesheet(int /*long*/ stylesheet) {
	return XPCOM.VtblCall(12, getAddress(), stylesheet);
}
public int /*long*/ GetHeaders(int /*long*/[] headers) {
	return XPCOM.VtblCall(13, getAddress(), headers);
}
public int /*long*/ SetHeaders(int /*long*/ headers) {
	return XPCOM.VtblCall(14, getAddress(), headers);
}
/**
 * Takes two values, prefix and namespaceURI, and uses the final slot, which LAST_METHOD_ID records
 * as 15.
 */
public int /*long*/ RegisterExtensionPrefix(int /*long*/ prefix, int /*long*/ namespaceURI) {
	return XPCOM.VtblCall(15, getAddress(), prefix, namespaceURI);
}

}
