/*
 * Forwards four channel-scan notifications to a native listener on slots 3 to 6. Each passes the
 * tunerId and sourceType addresses first, and two of them also pass channel data.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

/** @jniclass flags=cpp conditional */
public class nsITVSourceListener extends nsISupports {

	static final int LAST_METHOD_ID = 6;

	public static final String NS_ITVSOURCELISTENER_IID_STRING = "47746633-1b77-4df4-9424-d315bde3d455";
	public static final nsID NS_ITVSOURCELISTENER_IID = new nsID(NS_ITVSOURCELISTENER_IID_STRING);
public nsITVSourceListener (int /*long*/ address) {
	super(address);
}
public int /*long*/ NotifyChannelScanned (int /*long*/ tunerId, int /*long*/ sourceType, int /*long*/ channelData) {
	return XPCOM.VtblCall(3, getAddress(), tunerId, sourceType, channelData);
}
public int /*long*/ NotifyChannelScanComplete (int /*long*/ tunerId, int /*long*/ sourceType) {
	return XPCOM.VtblCall(4, getAddress(), tunerId, sourceType);
}
public int /*long*/ NotifyChannelScanStopped (int /*long*/ tunerId, int /*long*/ sourceType) {
	return XPCOM.VtblCall(5, getAddress(), tunerId, sourceType);
}
/**
 * The program list goes as a native address, followed by its element count. The native side relies
 * on count to know how many entries it may read from that list.
 */
public int /*long*/ NotifyEITBroadcasted (int /*long*/ tunerId, int /*long*/ sourceType, int /*long*/ channelData, int /*long*/ programDataList, int /*long*/ count) {
	return XPCOM.VtblCall(6, getAddress(), tunerId, sourceType, channelData, programDataList, count);
}
}
