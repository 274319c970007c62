/*
 * Wraps a native XPCOM object held by its address and turns each Java call into a call on one slot
 * of that object's method table through XPCOM.VtblCall, passing the object's address first and
 * returning the native status code. Slots 0 to 2 are the inherited nsISupports methods, so these
 * start at 3. LAST_METHOD_ID is 8, the highest slot used here.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

/** @jniclass flags=cpp conditional */
public class nsITCPSocketParent extends nsISupports {

	static final int LAST_METHOD_ID = 8;

	public static final String NS_ITCPSOCKETPARENT_IID_STRING = "6f040bf0-6852-11e3-949a-0800200c9a66";
	public static final nsID NS_ITCPSOCKETPARENT_IID = new nsID(NS_ITCPSOCKETPARENT_IID_STRING);
public nsITCPSocketParent (int /*long*/ address) {
	super(address);
}
public int /*long*/ InitJS (int /*long*/ intermediary) {
	return XPCOM.VtblCall(3, getAddress(), intermediary);
}
public int /*long*/ SendEvent (int /*long*/ type, int /*long*/ data, int /*long*/ readyState) {
	return XPCOM.VtblCall(4, getAddress(), type, data, readyState);
}
public int /*long*/ SetSocketAndIntermediary (int /*long*/ socket, int /*long*/ intermediary) {
	return XPCOM.VtblCall(5, getAddress(), socket, intermediary);
}
public int /*long*/ SendUpdateBufferedAmount (int /*long*/ bufferedAmount, int /*long*/ trackingNumber) {
	return XPCOM.VtblCall(6, getAddress(), bufferedAmount, trackingNumber);
}
public int /*long*/ GetHost (int /*long*/ retval) {
	return XPCOM.VtblCall(7, getAddress(), retval);
}
/**
 * The port comes back in a short array, so it is a 16-bit value held in a signed Java short.
 */
public int /*long*/ GetPort (short[] retval) {
	return XPCOM.VtblCall(8, getAddress(), retval);
}
}
