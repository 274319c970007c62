/*
 * Wraps a native DOM storage object by address only; it adds no methods beyond nsISupports, so
 * LAST_METHOD_ID stops at that base's last slot.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsIDOMStorage extends nsISupports {

	static final int LAST_METHOD_ID = 2;
	
	public static final String NS_IDOMSTORAGE_IID_STRING = "425a33f0-e0e9-45e7-a95f-9908bd6ae988";
	public static final nsID NS_IDOMSTORAGE_IID = new nsID(NS_IDOMSTORAGE_IID_STRING);
	
	public nsIDOMStorage(int /*long*/ address) {
		super(address);
	}

}
