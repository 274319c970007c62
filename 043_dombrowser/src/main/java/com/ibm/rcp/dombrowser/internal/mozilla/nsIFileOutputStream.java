/*
 * Wraps a native file output stream, extending nsIOutputStream with one Init call at index 9 that
 * forwards its four int arguments as they are.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsIFileOutputStream extends nsIOutputStream {
	
	static final int LAST_METHOD_ID = 9;	
	public static final String NS_IFILEOUTPUTSTREAM_IID_STRING = "e6f68040-c7ec-11d3-8cda-0060b0fc14a3"; //$NON-NLS-1$
	public static final nsID NS_IFILEOUTPUTSTREAM_IID = new nsID(NS_IFILEOUTPUTSTREAM_IID_STRING);

	/**
	 * Here 1<<0 is 1, which differs from nsIFileInputStream.DEFER_OPEN (1<<4, which is 16). The
	 * two constants are not interchangeable.
	 */
	public static final int DEFER_OPEN = 1<<0;
	
	public nsIFileOutputStream(int /*long*/ address) {
		super(address);
	}

	public int /*long*/ Init(int /*long*/ file, int /*long*/ ioFlags, int /*long*/ perm, int /*long*/ behaviorFlags) {
		return XPCOM.VtblCall(LAST_METHOD_ID, getAddress(), file, ioFlags, perm, behaviorFlags);
	}

}
