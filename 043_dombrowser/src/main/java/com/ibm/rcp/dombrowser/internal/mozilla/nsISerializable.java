/*
 * Gives the interface id and vtable size for a serializable native object; instances only carry
 * the pointer.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

/**
 * Reads and writes itself to object streams.
 */
public class nsISerializable extends nsISupports {

	public static final String NS_ISERIALIZABLE_IID_STRING = "91cca981-c26d-44a8-bebe-d9ed4891503a";
	public static final nsID NS_ISERIALIZABLE_IID = new nsID(NS_ISERIALIZABLE_IID_STRING);

	/**
	 * Two slots follow the base ones: 2 + 2 = 4.
	 */
	static final int LAST_METHOD_ID = nsISupports.LAST_METHOD_ID + 2;

	public nsISerializable(long address) {
		super(address);
	}
}
