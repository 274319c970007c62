/*
 * Gives the interface id and vtable size for an object that can hand out weak references; no calls
 * are wrapped.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

/**
 * Gives a weak reference to this object.
 */
public class nsISupportsWeakReference extends nsISupports {

	public static final String NS_ISUPPORTSWEAKREFERENCE_IID_STRING = "00000000-0000-0000-0000-000000000015";
	public static final nsID NS_ISUPPORTSWEAKREFERENCE_IID = new nsID(NS_ISUPPORTSWEAKREFERENCE_IID_STRING);

	/**
	 * One slot past the three base ones: 2 + 1 = 3.
	 */
	static final int LAST_METHOD_ID = nsISupports.LAST_METHOD_ID + 1;

	public nsISupportsWeakReference(long address) {
		super(address);
	}
}
