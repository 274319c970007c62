/*
 * Wraps a native discovery listener pointer and invokes its six callbacks at slots 3 through 8.
 * The start and stop notifications pass the service-type pointer, and the found and lost
 * notifications pass a service-info pointer. The two failure callbacks add an int error code after
 * the service type.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsIDNSServiceDiscoveryListener extends nsISupports {

	/**
	 * Equals slot 8, the last one, used by OnStopDiscoveryFailed.
	 */
	static final int LAST_METHOD_ID = 8;
	
	public static final String NS_IDNSSERVICEDISCOVERYLISTENER_IID_STRING = "3025b7f2-97bb-435b-b43d-26731b3f5fc4"; //$NON-NLS-1$
	public static final nsID NS_IDNSSERVICEDISCOVERYLISTENER_IID = new nsID(NS_IDNSSERVICEDISCOVERYLISTENER_IID_STRING);

	public nsIDNSServiceDiscoveryListener(int /*long*/ address) {
		super(address);
	}
	
	public int OnDiscoveryStarted(int /*long*/ serviceType) {
		return XPCOM.VtblCall(3, getAddress(), serviceType);
	}
	
	public int OnDiscoveryStopped(int /*long*/ serviceType) {
		return XPCOM.VtblCall(4, getAddress(), serviceType);
	}
	
	public int OnServiceFound(int /*long*/ serviceInfo) {
		return XPCOM.VtblCall(5, getAddress(), serviceInfo);
	}
	
	public int OnServiceLost(int /*long*/ serviceInfo) {
		return XPCOM.VtblCall(6, getAddress(), serviceInfo);
	}
	
	public int OnStartDiscoveryFailed(int /*long*/ serviceType, int errorCode) {
		return XPCOM.VtblCall(7, getAddress(), serviceType, errorCode);
	}
	
	
	public int OnStopDiscoveryFailed(int /*long*/ serviceType, int errorCode) {
		return XPCOM.VtblCall(8, getAddress(), serviceType, errorCode);
	}
	
}
