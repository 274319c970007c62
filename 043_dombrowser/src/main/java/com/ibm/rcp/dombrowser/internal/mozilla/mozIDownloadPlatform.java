/*
 * Wraps a native download-platform interface with two calls in slots 3 and 4 and defines five zone
 * codes.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class mozIDownloadPlatform extends nsISupports {

	static final int LAST_METHOD_ID = 4;

	public static final String MOZIDOWNLOADPLATFORM_IID_STRING = "9f556e4a-d9b3-46c3-9f8f-d0db1ac6c8c1"; //$NON-NLS-1$
	public static final nsID MOZIDOWNLOADPLATFORM_IID = new nsID(MOZIDOWNLOADPLATFORM_IID_STRING);

	/**
	 * The ZONE_ values are consecutive ints from 0 to 4.
	 */
	public static final int ZONE_MY_COMPUTER = 0;
	public static final int ZONE_INTRANET = 1;
	public static final int ZONE_TRUSTED = 2;
	public static final int ZONE_INTERNET = 3;
	public static final int ZONE_RESTRICTED = 4;

	public mozIDownloadPlatform(int /*long*/ address) {
		super(address);
	}
	public int DownloadDone(int /*long*/ source, int /*long*/ target, int /*long*/ status, int /*long*/ reason) {
		return XPCOM.VtblCall(3, getAddress(), source, target, status, reason);
	}
	/**
	 * The zone is written into zone[0]; callers read it only after a zero status.
	 */
	public int MapUrlToZone(int /*long*/ url, int /*long*/[] zone) {
		return XPCOM.VtblCall(4, getAddress(), url, zone);
	}
}
