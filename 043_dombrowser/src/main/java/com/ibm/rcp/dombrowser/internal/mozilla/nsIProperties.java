/*
 * Wraps a native properties pointer and exposes its first call, Get, through the shared vtable
 * dispatcher.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

/**
 * Named properties: get, set, has, undefine, keys.
 */
public class nsIProperties extends nsISupports {

	public static final String NS_IPROPERTIES_IID_STRING = "78650582-4e93-4b60-8e85-26ebd3eb14ca";
	public static final nsID NS_IPROPERTIES_IID = new nsID(NS_IPROPERTIES_IID_STRING);

	static final int LAST_METHOD_ID = nsISupports.LAST_METHOD_ID + 5;

	public nsIProperties(long address) {
		super(address);
	}

	/**
	 * Slot 3, the first after the base ones; the name goes down as bytes, result is the out-array
	 * the native call writes into, and the native status code is returned.
	 */
	public int Get(byte[] prop, nsID iid, int[] result) {
		return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 1, getAddress(), prop, iid, result);
	}
}
