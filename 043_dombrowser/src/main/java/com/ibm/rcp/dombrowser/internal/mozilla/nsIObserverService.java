/*
 * Sends a topic to native observers through the slot three past nsISupports. aSubject is a native
 * address, aTopic goes out as bytes and someData as Java chars, and the call's status comes back.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

/**
 * Sends topics to the observers registered for them.
 */
public class nsIObserverService extends nsISupports {

	public static final String NS_IOBSERVERSERVICE_IID_STRING = "d07f5192-e3d1-11d2-8acd-00105a1b8860";
	public static final nsID NS_IOBSERVERSERVICE_IID = new nsID(NS_IOBSERVERSERVICE_IID_STRING);

	static final int LAST_METHOD_ID = nsISupports.LAST_METHOD_ID + 4;

	public nsIObserverService(long address) {
		super(address);
	}

	public int NotifyObservers(long aSubject, byte[] aTopic, char[] someData) {
		return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 3, getAddress(), aSubject, aTopic, someData);
	}
}
