/*
 * Extends the input stream wrapper with a last-modified query and a read-range request, each
 * forwarded to a native vtable slot.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsIPluginInputStream extends nsIInputStream {
	/**
	 * LAST_METHOD_ID equals the highest vtable slot this wrapper calls, which is 9.
	 */
	static final int LAST_METHOD_ID = 9;
	public static final String NS_IPLUGININPUTSTREAM_IID_STRING = "af160530-542a-11d2-8164-006008119d7a";
	public static final nsID NS_IPLUGININPUTSTREAM_IID = new nsID(
			NS_IPLUGININPUTSTREAM_IID_STRING);

	public nsIPluginInputStream(int /*long*/ address) {
		super(address);
	}

	/* unsigned long getLastModified (); */
	public int GetLastModified(int[] _retval) {
		return XPCOM.VtblCall(8, getAddress(), _retval);
	}

	public int RequestRead(int[] aRange) {
		return XPCOM.VtblCall(9, getAddress(), aRange);
	}
}
