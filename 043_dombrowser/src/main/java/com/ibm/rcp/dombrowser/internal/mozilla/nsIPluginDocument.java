/*
 * Wraps a native plugin document pointer so Java can ask it to print; Print takes no arguments and
 * returns the native status code.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsIPluginDocument extends nsISupports {
	static final int LAST_METHOD_ID = 3;
	public static final String NS_IPLUGINDOCUMENT_IID_STRING = "a93a0f0f-24f0-4206-a21b-56a43dcbdd88";
	public static final nsID NS_IPLUGINDOCUMENT_IID = new nsID(NS_IPLUGINDOCUMENT_IID_STRING);

	public nsIPluginDocument(int /*long*/ address) {
		super(address);
	}

	/* void print (); */
	public int Print() {
		return XPCOM.VtblCall(3, getAddress());
	}
}
