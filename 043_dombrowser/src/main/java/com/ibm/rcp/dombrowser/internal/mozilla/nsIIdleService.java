/*
 * Forwards idle-time queries and observer registration to a native service through its vtable,
 * returning XPCOM status codes. nsIIdleServiceInternal extends this class and places its own
 * method after these slots.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

/**
 * Java binding of XPCOM nsIIdleService
 */
public class nsIIdleService extends nsISupports {
	/**
	 * AddIdleObserver uses 5 - 1 = 4; the subclass starts at 6, one past this value.
	 */
	static final int LAST_METHOD_ID = 5;
	public static final String NS_IIDLESERVICE_IID_STRING = "cc52f19a-63ae-4a1c-9cc3-e79eace0b471";
	public static final nsID NS_IIDLESERVICE_IID = new nsID(NS_IIDLESERVICE_IID_STRING);


public nsIIdleService(int address) {
	super(address);
}

public int GetIdleTime(int[] aIdleTime) {
	return XPCOM.VtblCall(LAST_METHOD_ID - 2, getAddress(), aIdleTime);
}

/**
 * The observer address and the time are passed unchanged; no range check is made here.
 */
public int AddIdleObserver(int aObserver, int aIdleTimeInS) {
	return XPCOM.VtblCall(LAST_METHOD_ID - 1, getAddress(), aObserver, aIdleTimeInS);
}

public int RemoveIdleObserver(int aObserver, int aTimeInS) {
	return XPCOM.VtblCall(LAST_METHOD_ID - 0, getAddress(), aObserver, aTimeInS);
}

}
