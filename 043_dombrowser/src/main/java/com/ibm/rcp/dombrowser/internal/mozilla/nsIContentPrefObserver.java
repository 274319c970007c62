/*
 * Wraps a native observer object with two notifications, at vtable slots 3 and 4, which receive
 * group and name addresses and, for a set, a value address as well.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsIContentPrefObserver extends nsISupports {
	static final int LAST_METHOD_ID = 4;
	
	public static final String NS_ICONTENTPREFOBSERVER_IID_STRING = "746c7a02-f6c1-4869-b434-7c8b86e60e61"; //$NON-NLS-1$
	public static final nsID NS_ICONTENTPREFOBSERVER_IID = new nsID(NS_ICONTENTPREFOBSERVER_IID_STRING);

	public nsIContentPrefObserver(int /*long*/ address) {
		super(address);
	}
	public int OnContentPrefSet(int /*long*/ group, int /*long*/ name, int /*long*/ value) {
		return XPCOM.VtblCall(3, getAddress(), group, name, value);
	}
	/**
	 * Takes no value, unlike OnContentPrefSet, so slot 4 receives one argument fewer.
	 */
	public int OnContentPrefRemoved(int /*long*/ group, int /*long*/ name) {
		return XPCOM.VtblCall(4, getAddress(), group, name);
	}
}
