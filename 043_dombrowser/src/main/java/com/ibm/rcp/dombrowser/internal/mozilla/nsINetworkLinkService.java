/*
 * Reads three native properties through XPCOM.VtblCall at slots 3, 4 and 5, and each call passes
 * only the object's address and an output array.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsINetworkLinkService extends nsISupports {
	static final int LAST_METHOD_ID = 5;
	
	public static final String NS_INETWORKLINKSERVICE_IID_STRING = "103e5293-77b3-4b70-af59-6e9e4a1f994a";
	public static final nsID NS_INETWORKLINKSERVICE_IID = new nsID(NS_INETWORKLINKSERVICE_IID_STRING);

	/**
	 * These are eight link kinds numbered 0 to 7, and a value read through GetLinkType can be
	 * compared against them.
	 */
	public static final int /*long*/ LINK_TYPE_UNKNOWN = 0;
	public static final int /*long*/ LINK_TYPE_ETHERNET = 1;
	public static final int /*long*/ LINK_TYPE_USB = 2;
	public static final int /*long*/ LINK_TYPE_WIFI = 3;
	public static final int /*long*/ LINK_TYPE_WIMAX = 4;
	public static final int /*long*/ LINK_TYPE_2G = 5;
	public static final int /*long*/ LINK_TYPE_3G = 6;
	public static final int /*long*/ LINK_TYPE_4G = 7;

	public nsINetworkLinkService(int /*long*/ address) {
		super(address);
	}

	public int /*long*/ GetIsLinkUp(int [] aIsUp) {
		return XPCOM.VtblCall(LAST_METHOD_ID - 2, getAddress(), aIsUp);
	}
	
	public int /*long*/ GetLinkStatusKnown(int [] aLinkStatusKnown) {
		return XPCOM.VtblCall(LAST_METHOD_ID - 1, getAddress(), aLinkStatusKnown);
	}
	
	public int /*long*/ GetLinkType(int /*long*/ [] aLinkStatusKnown) {
		return XPCOM.VtblCall(LAST_METHOD_ID, getAddress(), aLinkStatusKnown);
	}
}
