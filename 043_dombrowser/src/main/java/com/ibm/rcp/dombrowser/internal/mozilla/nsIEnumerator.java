/*
 * Holds the address of a native enumerator and reserves four slots past nsISupports, with none of
 * its calls wrapped here.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

/**
 * Walks a collection: first, next, current item, done.
 */
public class nsIEnumerator extends nsISupports {

	public static final String NS_IENUMERATOR_IID_STRING = "ad385286-cbc4-11d2-8cca-0060b0fc14a3";
	public static final nsID NS_IENUMERATOR_IID = new nsID(NS_IENUMERATOR_IID_STRING);

	static final int LAST_METHOD_ID = nsISupports.LAST_METHOD_ID + 4;

	public nsIEnumerator(long address) {
		super(address);
	}
}
