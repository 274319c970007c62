/*
 * Wraps a native transport event sink by address; its single method forwards a status report to
 * slot 3 through XPCOM.VtblCall.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

/**
 * @api2swt
 */
public class nsITransportEventSink extends nsISupports {
	static final int LAST_METHOD_ID = 3;
	public static final String NS_ITRANSPORTEVENTSINK_IID_STRING = "EDA4F520-67F7-484b-A691-8C3226A5B0A6"; //$NON-NLS-1$
	public static final nsID NS_ITRANSPORTEVENTSINK_IID = new nsID(NS_ITRANSPORTEVENTSINK_IID_STRING);

	
public nsITransportEventSink(int address) {
	super(address);
}

/**
 * Progress and its maximum are 64-bit longs, so counts beyond the int range pass through intact.
 */
public int OnTransportStatus(int aTransport, int aStatus, long aProgress, long aProgressMax) {
	return XPCOM.VtblCall(3, getAddress(), aTransport, aStatus, aProgress, aProgressMax);
}

}
