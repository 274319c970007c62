/*
 * Wraps a native listener with three callbacks at slots 3, 4 and 5. Each passes a track index
 * first, followed either by the data, offset, lenght and timestamp or by an error code, and
 * returns the status from XPCOM.VtblCall.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsIStreamingProtocolListener extends nsISupports {
	public static final String NS_ISTREAMINGPROTOCOLLISTENER_IID_STRING = "c4f6b660-892e-11e2-9e96-0800200c9a66"; //$NON-NLS-1$
	public static final nsID NS_ISTREAMINGPROTOCOLLISTENER_IID = new nsID(NS_ISTREAMINGPROTOCOLLISTENER_IID_STRING);
	static final int LAST_METHOD_ID = 5;

	public nsIStreamingProtocolListener(int /*long*/ address) {
		super(address);
	}

	public int OnMediaDataAvailable(int trackindex, int data, int offset,
			int lenght , int nTimestamp) {
		return XPCOM.VtblCall(3, getAddress(), trackindex, data, offset, lenght, nTimestamp);
	}

	public int OnConnected(int trackindex, int errorcode) {
		return XPCOM.VtblCall(4, getAddress(), trackindex, errorcode);
	}

	public int OnDisconnected(int trackindex, int errorcode) {
		return XPCOM.VtblCall(5, getAddress(), trackindex, errorcode);
	}

}
