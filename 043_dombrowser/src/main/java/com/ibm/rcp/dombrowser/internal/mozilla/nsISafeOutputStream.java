/*
 * Wraps a native XPCOM safe output stream. Its one call, Finish, invokes vtable slot 3 with no
 * arguments and returns the native status code.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsISafeOutputStream extends nsISupports {

	static final int LAST_METHOD_ID = 3;

	public static final String NS_ISAFEOUTPUTSTREAM_IID_STRING = "5f914307-5c34-4e1f-8e32-ec749d25b27a"; //$NON-NLS-1$

	public static final nsID NS_ISAFEOUTPUTSTREAM_IID = new nsID(NS_ISAFEOUTPUTSTREAM_IID_STRING);

	public nsISafeOutputStream(int address) {
		super(address);
	}

	public int Finish() {
		return XPCOM.VtblCall(3, getAddress());
	}
}
