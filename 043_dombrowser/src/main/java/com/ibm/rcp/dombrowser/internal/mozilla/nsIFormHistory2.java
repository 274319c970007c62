/*
 * Wraps a native object address and maps nine history operations to XPCOM.VtblCall at slots
 * nsISupports.LAST_METHOD_ID + 1 through + 9. Names and values are passed as int handles.
 * Yes-or-no answers and the connection handle come back in caller-supplied int arrays. Each method
 * returns the native status unchanged.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsIFormHistory2 extends nsISupports {

	/**
	 * Nine slots follow nsISupports, ending with GetDBConnection at +9.
	 */
	static final int LAST_METHOD_ID = nsISupports.LAST_METHOD_ID + 9;

	public static final String NS_IFORMHISTORY2_IID_STRING = "5d7d84d1-9798-4016-bf61-a32acf09b29d";//$NON-NLS-1$
	public static final nsID NS_IFORMHISTORY2_IID = new nsID(NS_IFORMHISTORY2_IID_STRING);

	public nsIFormHistory2(int address) {
		super(address);
	}

	public int GetHasEntries(int[] aHasEntries) {
		return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 1, getAddress(), aHasEntries);
	}

	public int AddEntry(int name, int value) {
		return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 2, getAddress(), name, value);
	}

	public int RemoveEntry(int name, int value) {
		return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 3, getAddress(), name, value);
	}

	public int RemoveEntriesForName(int name) {
		return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 4, getAddress(), name);
	}

	public int RemoveAllEntries() {
		return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 5, getAddress());
	}

	public int NameExists(int name, int[] aExists) {
		return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 6, getAddress(), name, aExists);
	}

	public int EntryExists(int name, int value, int[] aExists) {
		return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 7, getAddress(), name, value, aExists);
	}

	/**
	 * This is the only method here that takes 64-bit arguments. startTime and endTime are passed
	 * as longs, in that order.
	 */
	public int RemoveEntriesByTimeframe(long startTime, long endTime) {
		return XPCOM
				.VtblCall(nsISupports.LAST_METHOD_ID + 8, getAddress(), startTime, endTime);
	}

	/**
	 * The connection handle is returned in aDBConnection[0] as an int.
	 */
	public int GetDBConnection(int[] aDBConnection) {
		return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 9, getAddress(), aDBConnection);
	}
}
