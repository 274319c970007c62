/*
 * Wraps a native callback object so Java code can call its two methods by vtable slot: each method
 * forwards getAddress() and its arguments to XPCOM.VtblCall and returns the int it gets back.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

@SuppressWarnings("restriction")
public class nsICacheEntryOpenCallback extends nsISupports {
		
	/**
	 * Highest slot used here, so OnCacheEntryCheck uses 4 - 1 = 3 and OnCacheEntryAvailable uses
	 * 4.
	 */
	static final int LAST_METHOD_ID = 4;
	
	public static final String NS_ICACHEENTRYOPENCALLBACK_IID_STRING = "1fc9fe11-c6ac-4748-94bd-8555a5a12b94"; //$NON-NLS-1$
	public static final nsID NS_ICACHEENTRYOPENCALLBACK_IID = new nsID(NS_ICACHEENTRYOPENCALLBACK_IID_STRING);
	
	/**
	 * Consecutive values 0 to 3, so only one applies at a time; they are not bits to combine.
	 */
	public static final int ENTRY_WANTED                 = 0;
	public static final int RECHECK_AFTER_WRITE_FINISHED = 1;
	public static final int ENTRY_NEEDS_REVALIDATION     = 2;
	public static final int ENTRY_NOT_WANTED             = 3;
	
	public nsICacheEntryOpenCallback(int address) {
		super(address);
	}
	
	public int OnCacheEntryCheck(int entry, int appCache, int[] result) {
		return XPCOM.VtblCall(LAST_METHOD_ID - 1, getAddress(), entry, appCache, result);
	}
	
	public int OnCacheEntryAvailable(int entry, int isNew, int appCache, int nsresult) {
		return XPCOM.VtblCall(LAST_METHOD_ID, getAddress(), entry, isNew, appCache, nsresult);
	}

}
