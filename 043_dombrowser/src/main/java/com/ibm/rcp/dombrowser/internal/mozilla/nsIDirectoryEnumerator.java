/*
 * Walks a native directory listing through vtable slot 3, which hands back the next file through
 * an int array, and slot 4, which closes it. Both return the native result code.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsIDirectoryEnumerator extends nsISupports {

	static final int LAST_METHOD_ID = 4;

	public static final String NS_IDIRECTORYENUMERATOR_IID_STRING = "31f7f4ae-6916-4f2d-a81e-926a4e3022ee";
	public static final nsID NS_IDIRECTORYENUMERATOR_IID = new nsID(NS_IDIRECTORYENUMERATOR_IID_STRING);

	public nsIDirectoryEnumerator(int address) {
		super(address);
	}

	public int GetNextFile(int[] _retval) {
		return XPCOM.VtblCall(3, getAddress(), _retval);
	}

	public int Close() {
		return XPCOM.VtblCall(4, getAddress());
	}
}
