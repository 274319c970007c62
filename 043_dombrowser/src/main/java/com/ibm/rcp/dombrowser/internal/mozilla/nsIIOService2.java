/*
 * Extends nsIIOService with four methods on slots 20 to 23, which follow the parent's last slot of
 * 19, so every call to a parent method still goes through the parent's slots.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsIIOService2 extends nsIIOService {

	/**
	 * Hides the parent's constant of 19 within this class; the methods below use literal slots, so
	 * they do not depend on either value.
	 */
	static final int LAST_METHOD_ID = 23;

	public static final String NS_IIOSERVICE2_IID_STRING = "52c5804b-0d3c-4d4f-8654-1c36fd310e69";
	public static final nsID NS_IIOSERVICE2_IID = new nsID(NS_IIOSERVICE2_IID_STRING);

	public nsIIOService2(int address) {
		super(address);
	}

	public int GetManageOfflineStatus(int[] manage) {
		// manage is an int[] that the caller allocates, with at least one element.
		return XPCOM.VtblCall(20, getAddress(), manage);
	}

	public int SetManageOfflineStatus(int manage) {
		return XPCOM.VtblCall(21, getAddress(), manage);
	}

	public int NewChannelFromURIWithProxyFlags2(int aURI, int aLoadingNode, int aLoadingPrincipal, int aTriggeringPrincipal,
			int aSecurityFlags, int aContentPolicyType, int aProxyURI, int aProxyFlags, int[] result) {
		return XPCOM.VtblCall(22, getAddress(), aURI, aLoadingNode, aLoadingPrincipal, aTriggeringPrincipal,
				aSecurityFlags, aContentPolicyType, aProxyURI, aProxyFlags, result);
	}

	/**
	 * The shorter proxy variant uses slot 23, after the longer one at 22, so each of the two
	 * entries keeps its own fixed slot.
	 */
	public int NewChannelFromURIWithProxyFlags(int aURI, int aProxyURI, int aProxyFlags, int[] result) {
		return XPCOM.VtblCall(23, getAddress(), aURI, aProxyURI, aProxyFlags, result);
	}

}
