/*
 * Wraps a native login metadata object by its address and exposes five attributes as getter/setter
 * pairs, each pair taking two consecutive vtable slots after those of nsISupports, so slots 1 to
 * 10 run guid, timeCreated, timeLastUsed, timePasswordChanged, timesUsed in that order.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsILoginMetaInfo extends nsISupports {

	public static final String NS_ILOGINMETAINFO_IID_STRING = "20d8eb40-c494-497f-b2a6-aaa32f807ebd";
	public static final nsID NS_ILOGINMETAINFO_IID = new nsID(NS_ILOGINMETAINFO_IID_STRING);
	/**
	 * Equals the highest slot called below (SetTimesUsed at +10); inserting or reordering a method
	 * would shift every later index.
	 */
	static final int LAST_METHOD_ID = nsISupports.LAST_METHOD_ID + 10;
	
	public nsILoginMetaInfo(int /*long*/ address) {
		super(address);
	}
	
	// wstring guid;
	public int GetGuid(int /*long*/ aGuid) {
		return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 1, getAddress(), aGuid);
	}
	public int SetGuid(int /*long*/ aGuid) {
		return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 2, getAddress(), aGuid);
	}
	
	// long timeCreated;
	public int GetTimeCreated(long[] aTimeCreated) {
		return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 3, getAddress(), aTimeCreated);
	}
	
	public int SetTimeCreated(long aTimeCreated) {
		return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 4, getAddress(), aTimeCreated);
	}
	
	// long timeLastUsed;
	public int GetTimeLastUsed(long[] aTimeLastUsed) {
		return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 5, getAddress(), aTimeLastUsed);
	}
	public int SetTimeLastUsed(long aTimeLastUsed) {
		return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 6, getAddress(), aTimeLastUsed);
	}
	
	// long timePasswordChanged;
	public int GetTimePasswordChanged(long[] aTimePasswordChanged) {
		return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 7, getAddress(), aTimePasswordChanged);
	}
	public int SetTimePasswordChanged(long aTimePasswordChanged) {
		return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 8, getAddress(), aTimePasswordChanged);
	}
	
	// long timesUsed;
	public int GetTimesUsed(int /*long*/[] aTimesUsed) {
		return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 9, getAddress(), aTimesUsed);
	}
	/**
	 * timesUsed travels in the int-sized type rather than long, unlike the time setters above.
	 */
	public int SetTimesUsed(int /*long*/ aTimesUsed) {
		return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 10, getAddress(), aTimesUsed);
	}
}
