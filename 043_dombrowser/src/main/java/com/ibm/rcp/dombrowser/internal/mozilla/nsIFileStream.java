/*
 * Wraps a native file stream whose one Init method, at index 3, forwards a file handle and three
 * int option words unchanged.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsIFileStream extends nsISupports {
	
	static final int LAST_METHOD_ID = 3;	
	public static final String NS_IFILESTREAM_IID_STRING = "82cf605a-8393-4550-83ab-43cd5578e006"; //$NON-NLS-1$
	public static final nsID NS_IFILESTREAM_IID = new nsID(NS_IFILESTREAM_IID_STRING);

	/**
	 * 1<<0 equals 1. Init passes behaviorFlags on without checking which bits are set.
	 */
	public static final int DEFER_OPEN = 1<<0;

	public nsIFileStream(int /*long*/ address) {
		super(address);
	}

	public int /*long*/ Init(int /*long*/ file, int /*long*/ ioFlags, int /*long*/ perm, int /*long*/ behaviorFlags) {
		return XPCOM.VtblCall(LAST_METHOD_ID, getAddress(), file, ioFlags, perm, behaviorFlags);
	}

}
