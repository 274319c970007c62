/*
 * Calls the two native cache-listener methods by slot, OnCacheEntryAvailable at 3 and
 * OnCacheEntryDoomed at 4, each forwarding getAddress() and its ints to XPCOM.VtblCall.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

@SuppressWarnings("restriction")
public class nsICacheListener extends nsISupports {
		
	/**
	 * Both slots derive from this value, so changing it moves both calls.
	 */
	static final int LAST_METHOD_ID = 4;
	
	public static final String NS_ICACHELISTENER_IID_STRING = "8eadf2ed-8cac-4961-8025-6da6d5827e74"; //$NON-NLS-1$
	public static final nsID NS_ICACHELISTENER_IID = new nsID(NS_ICACHELISTENER_IID_STRING);
	
	public nsICacheListener(int address) {
		super(address);
	}

	public int OnCacheEntryAvailable(int descriptor, int accessGranted, int status) {
		return XPCOM.VtblCall(LAST_METHOD_ID - 1, getAddress(), descriptor, accessGranted, status);
	}

	public int OnCacheEntryDoomed(int status) {
		return XPCOM.VtblCall(LAST_METHOD_ID, getAddress(), status);
	}
}
