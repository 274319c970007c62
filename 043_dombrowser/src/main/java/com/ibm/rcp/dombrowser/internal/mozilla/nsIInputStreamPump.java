/*
 * Wraps a native stream pump built on the nsIRequest wrapper it extends. Its own methods use
 * vtable slots 13 and 14.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsIInputStreamPump extends nsIRequest {
	public static final String NS_IINPUTSTREAMPUMP_IID_STRING = "400F5468-97E7-4d2b-9C65-A82AECC7AE82";
	public static final nsID NS_IINPUTSTREAMPUMP_IID = new nsID(NS_IINPUTSTREAMPUMP_IID_STRING);

	public nsIInputStreamPump(int address) {
		super(address);
	}
	
	/**
	 * streamPos and streamLen are longs, so they are passed as 64-bit values, while the segment
	 * size, segment count and closeWhenDone are plain ints.
	 */
	public int Init(int stream, long streamPos, long streamLen, int segsize, int segcount, int closeWhenDone) {
		return XPCOM.VtblCall(13, getAddress(), stream, streamPos, streamLen, segsize, segcount, closeWhenDone);
	}

	public int AsyncRead(int listener, int ctxt) {
		return XPCOM.VtblCall(14, getAddress(), listener, ctxt);
	}

	static final int LAST_METHOD_ID = 14;
}
