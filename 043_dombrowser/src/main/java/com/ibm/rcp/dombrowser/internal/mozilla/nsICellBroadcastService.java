/*
 * Wraps a native cell broadcast service object held at an int address and exposes GSM geographical
 * scope, message class and ETWS warning codes as Java constants. Listener registration and removal
 * each forward the listener handle and the stored address to XPCOM.VtblCall on a fixed slot, 3 or
 * 4, and return its int status unchanged.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsICellBroadcastService extends nsISupports {

	public static final String NS_ICELLBROADCASTSERVICE_IID_STRING = "906cda5a-6b18-11e4-973b-5ff3fc075b6b"; //$NON-NLS-1$

	public static final nsID NS_ICELLBROADCASTSERVICE_IID = new nsID(NS_ICELLBROADCASTSERVICE_IID_STRING);

	/**
	 * Equals the highest slot index used by the methods below, 4.
	 */
	static final int LAST_METHOD_ID = 4;

	public static final short GSM_GEOGRAPHICAL_SCOPE_CELL_IMMEDIATE = 0;

	public static final short GSM_GEOGRAPHICAL_SCOPE_PLMN = 1;

	public static final short GSM_GEOGRAPHICAL_SCOPE_LOCATION_AREA = 2;

	public static final short GSM_GEOGRAPHICAL_SCOPE_CELL = 3;

	/**
	 * Declared int rather than short because 65535 is above the short maximum of 32767;
	 * GSM_ETWS_WARNING_INVALID is int for the same reason.
	 */
	public static final int GSM_GEOGRAPHICAL_SCOPE_INVALID = 65535;

	public static final short GSM_MESSAGE_CLASS_0 = 0;

	public static final short GSM_MESSAGE_CLASS_1 = 1;

	public static final short GSM_MESSAGE_CLASS_2 = 2;

	public static final short GSM_MESSAGE_CLASS_3 = 3;

	public static final short GSM_MESSAGE_CLASS_USER_1 = 4;

	public static final short GSM_MESSAGE_CLASS_USER_2 = 5;

	public static final short GSM_MESSAGE_CLASS_NORMAL = 6;

	public static final short GSM_ETWS_WARNING_EARTHQUAKE = 0;

	public static final short GSM_ETWS_WARNING_TSUNAMI = 1;

	public static final short GSM_ETWS_WARNING_EARTHQUAKE_TSUNAMI = 2;

	public static final short GSM_ETWS_WARNING_TEST = 3;

	public static final short GSM_ETWS_WARNING_OTHER = 4;

	public static final int GSM_ETWS_WARNING_INVALID = 65535;

	/**
	 * Unlike the two 65535 sentinels, this one is -1.
	 */
	public static final int CDMA_SERVICE_CATEGORY_INVALID = -1;

	public nsICellBroadcastService(int address) {
		super(address);
	}

	public int RegisterListener(int listener) {
		return XPCOM.VtblCall(3, getAddress(), listener);
	}

	public int UnregisterListener(int listener) {
		return XPCOM.VtblCall(4, getAddress(), listener);
	}
}
