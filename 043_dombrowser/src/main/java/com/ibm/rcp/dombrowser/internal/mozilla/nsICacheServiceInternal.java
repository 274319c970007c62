/*
 * Adds one call at slot 7, after the four slots inherited from nsICacheService, passing a double
 * array as its only argument.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

@SuppressWarnings("restriction")
public class nsICacheServiceInternal extends nsICacheService {
		
	/**
	 * Hides the parent's value of 6, and the inherited methods still use 6 minus their offsets.
	 */
	static final int LAST_METHOD_ID = 7;
	
	public static final String NS_ICACHESERVICEINTERNAL_IID_STRING = "d0fc8d38-db80-4928-bf1c-b0085ddfa9dc"; //$NON-NLS-1$
	public static final nsID NS_ICACHESERVICEINTERNAL_IID = new nsID(NS_ICACHESERVICEINTERNAL_IID_STRING);
	
	public nsICacheServiceInternal(int address) {
		super(address);
	}

	public int GetLockHeldTime(double[] result) {
		return XPCOM.VtblCall(LAST_METHOD_ID, getAddress(), result);
	}

}
