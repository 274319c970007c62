/*
 * Wraps a native transport service with two factory methods at slots 3 and 4 that take identical
 * argument lists and differ only in their slot.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsIStreamTransportService extends nsISupports {

	public static final String NS_ISTREAMTRANSPORTSERVICE_IID_STRING = "5e0adf7d-9785-45c3-a193-04f25a75da8f"; //$NON-NLS-1$
	public static final nsID NS_ISTREAMTRANSPORTSERVICE_IID = new nsID(NS_ISTREAMTRANSPORTSERVICE_IID_STRING);
	static final int LAST_METHOD_ID = 4;	
	
	public nsIStreamTransportService(int /*long*/ address) {
		super(address);
	}

	/**
	 * aPosition and aSegmentSize are Java longs and go to XPCOM.VtblCall as 64-bit values, while
	 * aSegmentCount stays an int; the new stream is returned through aResult.
	 */
	public int CreateInputTransport(int aSocketTransport /*nsISocketTransport*/, long aPosition, long aSegmentSize, int aSegmentCount, int[] aResult /*nsIInputStream*/) {
		return XPCOM.VtblCall(3, getAddress(), aSocketTransport, aPosition, aSegmentSize, aSegmentCount, aResult);
	}

	public int CreateOutputTransport(int aSocketTransport /*nsISocketTransport*/, long aPosition, long aSegmentSize, int aSegmentCount, int[] aResult /*nsIOutputStream*/) {
		return XPCOM.VtblCall(4, getAddress(), aSocketTransport, aPosition, aSegmentSize, aSegmentCount, aResult);
	}
}
