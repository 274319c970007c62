/*
 * Wraps a native idle observer. GetTime reads a value into an int[], while Onidle and Onactive
 * take no arguments. All three return the XPCOM status.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

/**
 * Java binding of XPCOM nsIIdleObserver
 */
public class nsIIdleObserver extends nsISupports {
	/**
	 * Slots 3, 4 and 5 come from 5 - 2, 5 - 1 and 5 - 0.
	 */
	static final int LAST_METHOD_ID = 5;
	public static final String NS_IIDLEOBSERVER_IID_STRING = "37916e05-e062-4f72-96d5-660cfb55e9b6";
	public static final nsID NS_IIDLEOBSERVER_IID = new nsID(NS_IIDLEOBSERVER_IID_STRING);


public nsIIdleObserver(int address) {
	super(address);
}

public int GetTime(int[] aTime) {
	return XPCOM.VtblCall(LAST_METHOD_ID - 2, getAddress(), aTime);
}

public int Onidle() {
	return XPCOM.VtblCall(LAST_METHOD_ID - 1, getAddress());
}

public int Onactive() {
	return XPCOM.VtblCall(LAST_METHOD_ID - 0, getAddress());
}

}
