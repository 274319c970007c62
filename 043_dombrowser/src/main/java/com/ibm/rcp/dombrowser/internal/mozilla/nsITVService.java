/*
 * Wraps a native TV service on slots 3 to 13. It first reads or sets a source listener and reads
 * the tuners. Most of the remaining calls identify the target by tunerId and sourceType, then pass
 * a callback object's address through unchanged. Every call returns the native status code.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

/** @jniclass flags=cpp conditional */
public class nsITVService extends nsISupports {

	static final int LAST_METHOD_ID = 13;

	public static final String NS_ITVSERVICE_IID_STRING = "e52f93f1-6071-468b-a198-d8e6bc5ca348";
	public static final nsID NS_ITVSERVICE_IID = new nsID(NS_ITVSERVICE_IID_STRING);
public nsITVService (int /*long*/ address) {
	super(address);
}
/**
 * The getter returns the current listener pointer in element 0 of the array. The setter below it,
 * on slot 4, replaces that listener with a raw native address.
 */
public int /*long*/ GetSourceListener (int /*long*/[] listener) {
	return XPCOM.VtblCall(3, getAddress(), listener);
}
public int /*long*/ SetSourceListener (int /*long*/ listener) {
	return XPCOM.VtblCall(4, getAddress(), listener);
}
public int /*long*/ GetTuners (int /*long*/ tuners) {
	return XPCOM.VtblCall(5, getAddress(), tuners);
}
public int /*long*/ SetSource (int /*long*/ tunerId, int /*long*/ sourceType, int /*long*/ callback) {
	return XPCOM.VtblCall(6, getAddress(), tunerId, sourceType, callback);
}
public int /*long*/ StartScanningChannels (int /*long*/ tunerId, int /*long*/ sourceType, int /*long*/ callback) {
	return XPCOM.VtblCall(7, getAddress(), tunerId, sourceType, callback);
}
public int /*long*/ StopScanningChannels (int /*long*/ tunerId, int /*long*/ sourceType, int /*long*/ callback) {
	return XPCOM.VtblCall(8, getAddress(), tunerId, sourceType, callback);
}
/**
 * This is the only call that sends nothing but the object's own address.
 */
public int /*long*/ ClearScannedChannelsCache () {
	return XPCOM.VtblCall(9, getAddress());
}
/**
 * Here and in GetPrograms, a channelNumber address comes between sourceType and the callback.
 */
public int /*long*/ SetChannel (int /*long*/ tunerId, int /*long*/ sourceType, int /*long*/ channelNumber, int /*long*/ callback) {
	return XPCOM.VtblCall(10, getAddress(), tunerId, sourceType, channelNumber, callback);
}
public int /*long*/ GetChannels (int /*long*/ tunerId, int /*long*/ sourceType, int /*long*/ callback) {
	return XPCOM.VtblCall(11, getAddress(), tunerId, sourceType, callback);
}
/**
 * The time window is passed as two 64-bit Java longs. The other arguments stay pointer-sized, so
 * the argument widths in this call are mixed.
 */
public int /*long*/ GetPrograms (int /*long*/ tunerId, int /*long*/ sourceType, int /*long*/ channelNumber, long startTime, long endTime, int /*long*/ callback) {
	return XPCOM.VtblCall(12, getAddress(), tunerId, sourceType, channelNumber, startTime, endTime, callback);
}
public int /*long*/ GetOverlayId (int /*long*/ tunerId, int /*long*/ callback) {
	return XPCOM.VtblCall(13, getAddress(), tunerId, callback);
}
}
