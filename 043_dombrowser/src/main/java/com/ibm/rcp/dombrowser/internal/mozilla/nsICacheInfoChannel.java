/*
 * Forwards six cache-channel calls to the native object at getAddress(). Each method passes a
 * fixed slot index and its arguments to XPCOM.VtblCall and returns that int unchanged. Slots run
 * from 3 to 8 in declaration order, counted down from LAST_METHOD_ID.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

@SuppressWarnings("restriction")
public class nsICacheInfoChannel extends nsISupports {
		
	/**
	 * nsICachingChannel declares its own LAST_METHOD_ID, but static fields are hidden rather than
	 * overridden, so these methods keep slots 3 to 8 when called on that subclass.
	 */
	static final int LAST_METHOD_ID = 8;
	
	public static final String NS_ICACHEINFOCHANNEL_IID_STRING = "c5f583f0-ae53-4e39-8af9-2c2d0d7af093"; //$NON-NLS-1$
	public static final nsID NS_ICACHEINFOCHANNEL_IID = new nsID(NS_ICACHEINFOCHANNEL_IID_STRING);
	
	public nsICacheInfoChannel(int address) {
		super(address);
	}

	/**
	 * Slot 8 - 5 = 3, the lowest slot in this class.
	 */
	public int GetCacheTokenExpirationTime(int[] aExpirationTime) {
		return XPCOM.VtblCall(LAST_METHOD_ID - 5, getAddress(), aExpirationTime);
	}

	public int GetCacheTokenCachedCharset(int aCharset) {
		return XPCOM.VtblCall(LAST_METHOD_ID - 4, getAddress(), aCharset);
	}

	public int SetCacheTokenCachedCharset(int aCharset) {
		return XPCOM.VtblCall(LAST_METHOD_ID - 3, getAddress(), aCharset);
	}

	public int IsFromCache(int[] aValue) {
		return XPCOM.VtblCall(LAST_METHOD_ID - 2, getAddress(), aValue);
	}

	public int GetCacheKey(int[] aKey) {
		return XPCOM.VtblCall(LAST_METHOD_ID - 1, getAddress(), aKey);
	}

	public int SetCacheKey(int aKey) {
		return XPCOM.VtblCall(LAST_METHOD_ID, getAddress(), aKey);
	}
}
