/*
 * Forwards four cache-service calls to the native object at getAddress() through XPCOM.VtblCall,
 * using slots 3 to 6 counted down from LAST_METHOD_ID, and returns each call's int.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

@SuppressWarnings("restriction")
public class nsICacheService extends nsISupports {
		
	/**
	 * nsICacheServiceInternal continues from here with slot 7, so this value and that subclass's
	 * constant must stay one apart.
	 */
	static final int LAST_METHOD_ID = 6;
	
	public static final String NS_ICACHESERVICE_IID_STRING = "14dbe1e9-f3bc-45af-92f4-2c574fcd4e39"; //$NON-NLS-1$
	public static final nsID NS_ICACHESERVICE_IID = new nsID(NS_ICACHESERVICE_IID_STRING);
	
	public nsICacheService(int address) {
		super(address);
	}

	public int CreateSession(byte[] clientId, int storagePolicy,
			int streamBased, int[] result) {
		return XPCOM.VtblCall(LAST_METHOD_ID - 3, getAddress(), clientId,
				storagePolicy, streamBased, result);
	}

	public int VisitEntries(int visitor) {
		return XPCOM.VtblCall(LAST_METHOD_ID - 2, getAddress(), visitor);
	}

	public int EvictEntries(int clientID) {
		return XPCOM.VtblCall(LAST_METHOD_ID - 1, getAddress(), clientID);
	}
	
	public int GetCacheIOTarget(int[] result) {
		return XPCOM.VtblCall(LAST_METHOD_ID, getAddress(), result);
	}
}
