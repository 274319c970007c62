/*
 * Wraps the object at an int address and forwards one call, RandomUpdate, through XPCOM.VtblCall
 * at slot 3, which is also LAST_METHOD_ID, returning its int result unchanged.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsIEntropyCollector extends nsISupports {

	static final int LAST_METHOD_ID = 3;

	public static final String NS_IENTROPYCOLLECTOR_IID_STRING = "6f883680-ab9d-11d4-9978-00b0d02354a0"; //$NON-NLS-1$

	public static final nsID NS_IENTROPYCOLLECTOR_IID = new nsID(NS_IENTROPYCOLLECTOR_IID_STRING);

	public nsIEntropyCollector(int address) {
		super(address);
	}

	public int RandomUpdate(int entropy, int size) {
		return XPCOM.VtblCall(3, getAddress(), entropy, size);
	}
}
