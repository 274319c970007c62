/*
 * Extends nsICacheInfoChannel, whose methods use slots 3 to 8, with eight more calls at slots 9 to
 * 16 in get/set pairs. Each call forwards getAddress() and its argument to XPCOM.VtblCall and
 * returns that int.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

@SuppressWarnings("restriction")
public class nsICachingChannel extends nsICacheInfoChannel {
		
	/**
	 * Must equal the parent's 8 plus the eight methods here, so 16 - 7 = 9 puts GetCacheToken
	 * directly after the parent's SetCacheKey.
	 */
	static final int LAST_METHOD_ID = 16;
	
	public static final String NS_ICACHINGCHANNEL_IID_STRING = "dd1d6122-5ecf-4fe4-8f0f-995e7ab3121a"; //$NON-NLS-1$
	public static final nsID NS_ICACHINGCHANNEL_IID = new nsID(NS_ICACHINGCHANNEL_IID_STRING);

	/**
	 * These constants use bits 26 to 31, so 1 << 26 is 67108864, and they can be OR-ed together.
	 */
	public static final int LOAD_NO_NETWORK_IO          = 1 << 26;
	public static final int LOAD_CHECK_OFFLINE_CACHE    = 1 << 27;
	public static final int LOAD_BYPASS_LOCAL_CACHE     = 1 << 28;
	public static final int LOAD_BYPASS_LOCAL_CACHE_IF_BUSY = 1 << 29;
	public static final int LOAD_ONLY_FROM_CACHE        = 1 << 30;
	/**
	 * 1 << 31 sets the sign bit and gives -2147483648 (Integer.MIN_VALUE). Any flags value holding
	 * it is negative, so test it with (flags & LOAD_ONLY_IF_MODIFIED) != 0.
	 */
	public static final int LOAD_ONLY_IF_MODIFIED      = 1 << 31;
	
	public nsICachingChannel(int address) {
		super(address);
	}

	public int GetCacheToken(int[] aToken) {
		return XPCOM.VtblCall(LAST_METHOD_ID - 7, getAddress(), aToken);
	}

	public int SetCacheToken(int aToken) {
		return XPCOM.VtblCall(LAST_METHOD_ID - 6, getAddress(), aToken);
	}

	public int GetOfflineCacheToken(int[] aToken) {
		return XPCOM.VtblCall(LAST_METHOD_ID - 5, getAddress(), aToken);
	}

	public int SetOfflineCacheToken(int aToken) {
		return XPCOM.VtblCall(LAST_METHOD_ID - 4, getAddress(), aToken);
	}

	public int GetCacheOnlyMetadata(int[] aCacheOnlyMetadata) {
		return XPCOM.VtblCall(LAST_METHOD_ID - 3, getAddress(), aCacheOnlyMetadata);
	}

	public int SetCacheOnlyMetadata(int aCacheOnlyMetadata) {
		return XPCOM.VtblCall(LAST_METHOD_ID - 2, getAddress(), aCacheOnlyMetadata);
	}

	public int GetPin(int[] pin) {
		return XPCOM.VtblCall(LAST_METHOD_ID - 1, getAddress(), pin);
	}

	public int SetPin(int pin) {
		return XPCOM.VtblCall(LAST_METHOD_ID, getAddress(), pin);
	}

}
