/*
 * Wraps a native transport by address and exposes stream opening, closing and event-sink
 * registration through XPCOM.VtblCall at slots 3 to 6. The open methods return the stream handle
 * through _retval and the call's status as the int result.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

/**
 * @api2swt
 */
public class nsITransport extends nsISupports {
	
	static final int LAST_METHOD_ID = 6;
	public static final String NS_ITRANSPORT_IID_STRING = "2a8c6334-a5e6-4ec3-9865-1256541446fb"; //$NON-NLS-1$
	public static final nsID NS_ITRANSPORT_IID = new nsID(NS_ITRANSPORT_IID_STRING);
	/**
	 * These are bit flags that can be ORed together for aFlags; using both gives 1 | 2 = 3.
	 */
	public static final int OPEN_BLOCKING = 1 << 0;
	public static final int OPEN_UNBUFFERED = 1 << 1;
	public static final int STATUS_READING = 0x804B0008;
	public static final int STATUS_WRITING = 0x804B0009;
	
	
public nsITransport (int /*long*/ address) {
	super(address);
}

public int OpenInputStream(int aFlags, int aSegmentSize, int aSegmentCount, int[] _retval) {
	return XPCOM.VtblCall(3, getAddress(), aFlags, aSegmentSize, aSegmentCount, _retval);
}

public int OpenOutputStream(int aFlags, int aSegmentSize, int aSegmentCount, int[] _retval) {
	return XPCOM.VtblCall(4, getAddress(), aFlags, aSegmentSize, aSegmentCount, _retval);
}

public int Close(int aReason) {
	return XPCOM.VtblCall(5, getAddress(), aReason);
}

/**
 * The sink and its target are passed together in one call, slot 6.
 */
public int SetEventSink(int aSink, int aEventSinkTarget) {
	return XPCOM.VtblCall(6, getAddress(), aSink, aEventSinkTarget);
}

}
