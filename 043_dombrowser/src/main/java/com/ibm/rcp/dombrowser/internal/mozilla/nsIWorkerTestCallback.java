/*
 * Calls two slots on a native callback object, one for a message and one for an error, each
 * passing a single int after the address.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

@SuppressWarnings("all")
public class nsIWorkerTestCallback extends nsISupports {
	static final int LAST_METHOD_ID = 4;
	public static final String NS_IWORKERTESTCALLBACK_IID_STRING = "10f8ebdf-1373-4640-9c34-53dee99f526f"; //$NON-NLS-1$
	public static final nsID NS_IWORKERTESTCALLBACK_IID = new nsID(NS_IWORKERTESTCALLBACK_IID_STRING);
		
	public nsIWorkerTestCallback(int address) {
		super(address);
	}
	
	/**
	 * The int is passed unchanged; this class does no conversion.
	 */
	public int Onmessage(int message) {
		return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 1, getAddress(), message);
	}
	
	public int Onerror(int error) {
		return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 2, getAddress(), error);
	}
}
