/*
 * Lets Java code invoke OnOutputStreamReady on a native callback object, passing the stream
 * address through vtable slot 3 and returning the native status code.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsIOutputStreamCallback extends nsISupports {
	static final int LAST_METHOD_ID = 3;
	public static final String NS_IOUTPUTSTREAMCALLBACK_IID_STRING = "40dbcdff-9053-42c5-a57c-3ec910d0f148"; //$NON-NLS-1$
	public static final nsID NS_IOUTPUTSTREAMCALLBACK_IID = new nsID(NS_IOUTPUTSTREAMCALLBACK_IID_STRING);

public nsIOutputStreamCallback(int /*long*/ address) {
	super(address);
}

public int /*long*/ OnOutputStreamReady(int /*long*/ aStream) {
	return XPCOM.VtblCall(3, getAddress(), aStream);
}

}
