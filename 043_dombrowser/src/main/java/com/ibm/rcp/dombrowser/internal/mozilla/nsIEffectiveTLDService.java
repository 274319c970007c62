/*
 * Queries a native domain-suffix service through vtable slots 3 to 7 via XPCOM.VtblCall, returning
 * each native int result. The URI or host name comes first, and results go to aRetval, a plain int
 * address rather than an array, so the caller supplies the target object.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsIEffectiveTLDService extends nsISupports {
	static final int LAST_METHOD_ID = 7;
	public static final String NS_IEFFECTIVETLDSERVICE_IID_STRING = "68067eb5-ad8d-43cb-a043-1cc85ebe06e7"; //$NON-NLS-1$
	public static final nsID NS_IEFFECTIVETLDSERVICE_IID = new nsID(NS_IEFFECTIVETLDSERVICE_IID_STRING);
	public nsIEffectiveTLDService(int address){
		super(address);
	}

	public int GetPublicSuffix(int aURI, int aRetval) {
		return XPCOM.VtblCall(3, getAddress(), aURI, aRetval);
	}
	
	/**
	 * aAdditionalParts sits between the input and aRetval, as in GetBaseDomainFromHost.
	 */
	public int GetBaseDomain(int aURI, int aAdditionalParts, int aRetval) {
		return XPCOM.VtblCall(4, getAddress(), aURI, aAdditionalParts, aRetval);
	}
	
	public int GetPublicSuffixFromHost(int aHostname, int aRetval) {
		return XPCOM.VtblCall(5, getAddress(), aHostname, aRetval);	
	}
	
	public int GetBaseDomainFromHost(int aHostname, int aAdditionalParts, int aRetval) {
		return XPCOM.VtblCall(6, getAddress(), aHostname, aAdditionalParts, aRetval);
	}
	
	public int GetNextSubDomain(int aHostname, int aRetval) {
		return XPCOM.VtblCall(7, getAddress(), aHostname, aRetval);
	}


}
