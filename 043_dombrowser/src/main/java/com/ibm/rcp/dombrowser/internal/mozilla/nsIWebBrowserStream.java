/*
 * Gives the interface id and vtable size for streaming content into the browser; no calls are
 * wrapped.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

/**
 * Streams content into the browser: open, append, close.
 */
public class nsIWebBrowserStream extends nsISupports {

	public static final String NS_IWEBBROWSERSTREAM_IID_STRING = "00000000-0000-0000-0000-00000000001c";
	public static final nsID NS_IWEBBROWSERSTREAM_IID = new nsID(NS_IWEBBROWSERSTREAM_IID_STRING);

	/**
	 * Three slots follow the base ones: 2 + 3 = 5.
	 */
	static final int LAST_METHOD_ID = nsISupports.LAST_METHOD_ID + 3;

	public nsIWebBrowserStream(long address) {
		super(address);
	}
}
