/*
 * Wraps a native object at a raw address and exposes its one method at slot 3. That method writes
 * an accessible name to the buffer address the caller passes and returns the native status code.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsIXBLAccessible extends nsISupports {

	static final int LAST_METHOD_ID = 3;

	public static final String NS_IXBLACCESSIBLE_IID_STRING = "3716eb86-166b-445b-a94a-9b522fee96e6";
	public static final nsID NS_IXBLACCESSIBLE_IID = new nsID(NS_IXBLACCESSIBLE_IID_STRING);

	public nsIXBLAccessible (long /*int*/ address) {
		super(address);
	}

	public int GetAccessibleName(long /*int*/ _retval) {
		return XPCOM.VtblCall (3, getAddress(), _retval);
	}

}
