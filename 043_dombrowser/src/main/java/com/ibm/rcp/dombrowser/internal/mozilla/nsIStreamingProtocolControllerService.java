/*
 * Wraps a native service with one factory method at slot 3, equal to LAST_METHOD_ID. It passes a
 * listener address and an int array for the created object, and returns the call status.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsIStreamingProtocolControllerService extends nsISupports {
	public static final String NS_ISTREAMINGPROTOCOLCONTROLLERSERVICE_IID_STRING = "94838530-8627-11e2-9e96-0800200c9a66"; //$NON-NLS-1$
	public static final nsID NS_ISTREAMINGPROTOCOLCONTROLLERSERVICE_IID = new nsID(NS_ISTREAMINGPROTOCOLCONTROLLERSERVICE_IID_STRING);

	static final int LAST_METHOD_ID = 3;

	public nsIStreamingProtocolControllerService(int /* long */address) {
		super(address);
	}

	public int Create(int/* nsIStreamingProtocol * */ listener, int[]result) {
		return XPCOM.VtblCall(3, getAddress(), listener, result);
	}
}
