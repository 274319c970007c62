/*
 * Wraps a native buffered input stream; its single Init call sits one vtable slot past the
 * inherited nsIInputStream slots and takes the stream to wrap and a buffer size.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsIBufferedInputStream extends nsIInputStream {
	static final public String NS_IBUFFEREDINPUTSTREAM_IID_STRING = "616f5b48-da09-11d3-8cda-0060b0fc14a3"; //$NON-NLS-1$
	static final public nsID NS_IBUFFEREDINPUTSTREAM_IID = new nsID(NS_IBUFFEREDINPUTSTREAM_IID_STRING);
	
	static final int LAST_METHOD_ID	= nsIInputStream.LAST_METHOD_ID + 1;

	public nsIBufferedInputStream(int /*long*/ address) {
		super(address);
	}

	public int /*long*/ Init(int /*long*/ aInputStream, int /*long*/ aBufferSize) {
		return XPCOM.VtblCall(nsIBufferedInputStream.LAST_METHOD_ID, getAddress(), aInputStream, aBufferSize);
	}
}
