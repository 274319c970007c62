package com.ibm.rcp.dombrowser.internal.mozilla;

/**
 * A stream to read from: close, available, read, read segments, non-blocking.
 */
public class nsIInputStream extends nsISupports {

	public static final String NS_IINPUTSTREAM_IID_STRING = "00000000-0000-0000-0000-00000000000c";
	public static final nsID NS_IINPUTSTREAM_IID = new nsID(NS_IINPUTSTREAM_IID_STRING);

	static final int LAST_METHOD_ID = nsISupports.LAST_METHOD_ID + 5;

	public nsIInputStream(long address) {
		super(address);
	}
}
