/*
 * Reads two values from a wrapped native pointer: slot 3 writes into aAppId[0] and slot 4 writes
 * into aMode[0].
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

/** XPCOM VTBL for nsIAppOfflineInfo */
public class nsIAppOfflineInfo extends nsISupports {
	static final int LAST_METHOD_ID = 4;
	public static final String NS_IAPPOFFLINEINFO_IID_STRING = "4ac296a0-ca1b-44f4-8787-117a88cb70fb";
	public static final nsID NS_IAPPOFFLINEINFO_IID = new nsID(NS_IAPPOFFLINEINFO_IID_STRING);

	/* Constants */
	public static final int ONLINE = 1;
	/**
	 * The int codes 1 to 3 have the same type as the value GetMode writes into aMode[0].
	 */
	public static final int OFFLINE = 2;
	public static final int WIFI_ONLY = 3;


	public nsIAppOfflineInfo(int address) {
		super(address);
	}

	public int GetAppId(int[] aAppId) {
		return XPCOM.VtblCall(3, getAddress(), aAppId);
	}

	public int GetMode(int[] aMode) {
		return XPCOM.VtblCall(4, getAddress(), aMode);
	}
}
