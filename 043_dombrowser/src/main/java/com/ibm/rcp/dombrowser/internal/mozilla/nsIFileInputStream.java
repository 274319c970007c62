/*
 * Wraps a native file input stream, extending nsIInputStream with one Init call at index 8. Init
 * forwards the file handle and three int option words unchanged.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsIFileInputStream extends nsIInputStream {
	
	static final int LAST_METHOD_ID = 8;	
	public static final String NS_IFILEINPUTSTREAM_IID_STRING = "e3d56a20-c7ec-11d3-8cda-0060b0fc14a3"; //$NON-NLS-1$
	public static final nsID NS_IFILEINPUTSTREAM_IID = new nsID(NS_IFILEINPUTSTREAM_IID_STRING);

	/**
	 * Each flag is a distinct power of two (2, 4, 8, 16, 32), so they combine with |. For example,
	 * CLOSE_ON_EOF | DEFER_OPEN is 4 | 16 = 20.
	 */
	public static final int DELETE_ON_CLOSE = 1<<1;
	public static final int CLOSE_ON_EOF = 1<<2;
	public static final int REOPEN_ON_REWIND = 1<<3;
	public static final int DEFER_OPEN = 1<<4;
	public static final int SHARE_DELETE = 1<<5;


	public nsIFileInputStream(int /*long*/ address) {
		super(address);
	}

	/**
	 * behaviorFlags is where an OR of the constants above would go. Java passes it on without
	 * checking its bits.
	 */
	public int /*long*/ Init(int /*long*/ file, int /*long*/ ioFlags, int /*long*/ perm, int /*long*/ behaviorFlags) {
		return XPCOM.VtblCall(LAST_METHOD_ID, getAddress(), file, ioFlags, perm, behaviorFlags);
	}

}
