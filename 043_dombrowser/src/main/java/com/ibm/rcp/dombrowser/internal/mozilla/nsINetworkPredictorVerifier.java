/*
 * Forwards two notifications, each carrying a single URI, to a native object: OnPredictPreconnect
 * at slot 3 and OnPredictDNS at slot 4. Each returns the raw result of XPCOM.VtblCall.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsINetworkPredictorVerifier extends nsISupports {
	static final int LAST_METHOD_ID = 4;
	
	public static final String NS_INETWORKPREDICTORVERIFIER_IID_STRING = "00360c7d-a046-4f8d-a1fc-8bdc0f0fb444";
	public static final nsID NS_INETWORKPREDICTORVERIFIER_IID = new nsID(NS_INETWORKPREDICTORVERIFIER_IID_STRING);
	
	public nsINetworkPredictorVerifier(int /*long*/ address) {
		super(address);
	}

	public int /*long*/ OnPredictPreconnect(int /*long*/ targetURI) {
		return XPCOM.VtblCall(LAST_METHOD_ID - 1, getAddress(), targetURI);
	}

	public int /*long*/ OnPredictDNS(int /*long*/ targetURI) {
		return XPCOM.VtblCall(LAST_METHOD_ID, getAddress(), targetURI);
	}
}
