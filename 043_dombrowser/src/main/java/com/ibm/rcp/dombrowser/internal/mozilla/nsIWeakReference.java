package com.ibm.rcp.dombrowser.internal.mozilla;

/**
 * A weak reference: gives the object it refers to while that object lives.
 */
public class nsIWeakReference extends nsISupports {

	public static final String NS_IWEAKREFERENCE_IID_STRING = "00000000-0000-0000-0000-000000000018";
	public static final nsID NS_IWEAKREFERENCE_IID = new nsID(NS_IWEAKREFERENCE_IID_STRING);

	static final int LAST_METHOD_ID = nsISupports.LAST_METHOD_ID + 1;

	public nsIWeakReference(long address) {
		super(address);
	}
}
