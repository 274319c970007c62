/*
 * Wraps a native data store service, forwarding five calls at slots 3 to 7 to XPCOM.VtblCall with
 * getAddress() and returning its int.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsIDataStoreService extends nsISupports {
	
	static final int LAST_METHOD_ID = 7;
	
	public static final String NS_IDATASTORESERVICE_IID_STRING = "79944b1c-187d-11e4-abb6-74d02b97e723"; //$NON-NLS-1$
	
	public static final nsID NS_IDATASTORESERVICE_IID = new nsID(NS_IDATASTORESERVICE_IID_STRING);
	
	public nsIDataStoreService(int /*long*/ address) {
		super(address);
	}
	
	/**
	 * InstallDataStore and InstallAccessDataStore share the same five-address signature and differ
	 * only in slot, 3 against 4.
	 */
	public int InstallDataStore(int /*long*/ arg0, int /*long*/ arg1, int /*long*/ arg2, int /*long*/ arg3, int /*long*/ arg4) {
		return XPCOM.VtblCall(3, getAddress(), arg0, arg1, arg2, arg3, arg4);
	}
	
	public int InstallAccessDataStore(int /*long*/ arg0, int /*long*/ arg1, int /*long*/ arg2, int /*long*/ arg3, int /*long*/ arg4) {
		return XPCOM.VtblCall(4, getAddress(), arg0, arg1, arg2, arg3, arg4);
	}
	
	/**
	 * The last three methods end in an int[] argument after their address arguments.
	 */
	public int GetDataStores(int /*long*/ arg0, int /*long*/ arg1, int /*long*/ arg2, int[] arg3) {
		return XPCOM.VtblCall(5, getAddress(), arg0, arg1, arg2, arg3);
	}
	
	public int GetAppManifestURLsForDataStore(int /*long*/ arg0, int[] arg1) {
		return XPCOM.VtblCall(6, getAddress(), arg0, arg1);
	}
	
	public int CheckPermission(int /*long*/ arg0, int[] arg1) {
		return XPCOM.VtblCall(7, getAddress(), arg0, arg1);
	}
	
}
