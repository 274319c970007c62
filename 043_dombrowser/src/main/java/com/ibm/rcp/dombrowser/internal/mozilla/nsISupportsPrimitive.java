/*
 * Gives the interface id and vtable size for a boxed native value; it wraps no calls.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

/**
 * A boxed primitive value and its type.
 */
public class nsISupportsPrimitive extends nsISupports {

	public static final String NS_ISUPPORTSPRIMITIVE_IID_STRING = "d0d4b136-1dd1-11b2-9371-f0727ef827c0";
	public static final nsID NS_ISUPPORTSPRIMITIVE_IID = new nsID(NS_ISUPPORTSPRIMITIVE_IID_STRING);

	/**
	 * One slot follows the base ones, so the last index is 3.
	 */
	static final int LAST_METHOD_ID = nsISupports.LAST_METHOD_ID + 1;

	public nsISupportsPrimitive(long address) {
		super(address);
	}
}
