/*
 * Wraps a native service-discovery pointer with three calls at slots 3 to 5. StartDiscovery and
 * RegisterService each take a listener and hand a pointer back through result. ResolveService
 * passes a service-info pointer and a listener and has no out value beyond its int return.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsIDNSServiceDiscovery extends nsISupports {

	static final int LAST_METHOD_ID = 5;
	
	public static final String NS_IDNSSERVICEDISCOVERY_IID_STRING = "6487899b-beb1-455a-ba65-e4fd465066d7"; //$NON-NLS-1$
	public static final nsID NS_IDNSSERVICEDISCOVERY_IID = new nsID(NS_IDNSSERVICEDISCOVERY_IID_STRING);

	public nsIDNSServiceDiscovery(int /*long*/ address) {
		super(address);
	}

	public int StartDiscovery(int /*long*/ serviceType, int /*long*/ listener, int /*long*/[] result) {
		return XPCOM.VtblCall(3, getAddress(), serviceType, listener, result);
	}

	public int RegisterService(int /*long*/ serviceInfo, int /*long*/ listener, int /*long*/[] result) {
		return XPCOM.VtblCall(4, getAddress(), serviceInfo, listener, result);
	}
	
	public int ResolveService(int /*long*/ serviceInfo, int /*long*/ listener) {
		return XPCOM.VtblCall(5, getAddress(), serviceInfo, listener);
	}
}
