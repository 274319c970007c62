/*
 * Wraps a native cell info object by its int address and reads its type, registration flag,
 * timestamp kind and timestamp through slots 3 to 6 of XPCOM.VtblCall, each getter taking an array
 * the caller supplies.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsICellInfo extends nsISupports {

	public static final String NS_ICELLINFO_IID_STRING = "a9a34341-5a33-4e0a-98e1-13e7ea4228be"; //$NON-NLS-1$

	public static final nsID NS_ICELLINFO_IID = new nsID(NS_ICELLINFO_IID_STRING);

	static final int LAST_METHOD_ID = 6;

	public static final int CELL_INFO_TYPE_GSM = 1;

	public static final int CELL_INFO_TYPE_CDMA = 2;

	public static final int CELL_INFO_TYPE_LTE = 3;

	public static final int CELL_INFO_TYPE_WCDMA = 4;

	public static final int TIMESTAMP_TYPE_UNKNOWN = 0;

	public static final int TIMESTAMP_TYPE_ANTENNA = 1;

	public static final int TIMESTAMP_TYPE_MODEM = 2;

	public static final int TIMESTAMP_TYPE_OEM_RIL = 3;

	public static final int TIMESTAMP_TYPE_JAVA_RIL = 4;

	/**
	 * 2147483647 equals Integer.MAX_VALUE, the largest value an int can hold.
	 */
	public static final int UNKNOWN_VALUE = 2147483647;

	public nsICellInfo(int address) {
		super(address);
	}

	public int GetType(int[] type) {
		return XPCOM.VtblCall(3, getAddress(), type);
	}

	public int GetRegistered(int[] registered) {
		return XPCOM.VtblCall(4, getAddress(), registered);
	}

	public int GetTimestampType(int[] timestampType) {
		return XPCOM.VtblCall(5, getAddress(), timestampType);
	}

	/**
	 * The only getter here that takes a long[] instead of an int[], so the timestamp is handled as
	 * a 64-bit value.
	 */
	public int GetTimestamp(long[] timestamp) {
		return XPCOM.VtblCall(6, getAddress(), timestamp);
	}
}
