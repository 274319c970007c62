/*
 * Wraps a native buffered output stream; its single Init call sits one vtable slot past the
 * inherited nsIOutputStream slots and takes the stream to wrap and a buffer size.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsIBufferedOutputStream extends nsIOutputStream {
	static final public String NS_IBUFFEREDOUTPUTSTREAM_IID_STRING = "6476378a-da09-11d3-8cda-0060b0fc14a3"; //$NON-NLS-1$
	static final public nsID NS_IBUFFEREDOUTPUTSTREAM_IID = new nsID(NS_IBUFFEREDOUTPUTSTREAM_IID_STRING);

	static final int LAST_METHOD_ID	= nsIOutputStream.LAST_METHOD_ID + 1;

	public nsIBufferedOutputStream(int /*long*/ address) {
		super(address);
	}

	public int /*long*/ Init(int /*long*/ aOutputStream, int /*long*/ aBufferSize) {
		return XPCOM.VtblCall(nsIBufferedOutputStream.LAST_METHOD_ID, getAddress(), aOutputStream, aBufferSize);
	}
}
