/*
 * Wraps a native application-cache channel by address and forwards each accessor to XPCOM.VtblCall
 * with its vtable slot. It extends nsIApplicationCacheContainer, whose methods occupy slots 3 and
 * 4 (its LAST_METHOD_ID is 4). The first method here therefore takes slot 5, and the rest follow
 * in order up to 12. Getters return their value through the array argument and setters pass the
 * value directly; all of them return the native status code.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsIApplicationCacheChannel extends nsIApplicationCacheContainer {

	/** @method flags=dual */
	public nsIApplicationCacheChannel(int /*long*/ address) {
		super(address);
	}

	/** @method flags=dual */
	public int GetLoadedFromApplicationCache(int /*long*/ [] aLoadedFromApplicationCache) {
		return XPCOM.VtblCall(5, getAddress(), aLoadedFromApplicationCache);
	}

	/** @method flags=dual */
	public int GetInheritApplicationCache(int /*long*/ [] aInheritApplicationCache) {
		return XPCOM.VtblCall(6, getAddress(), aInheritApplicationCache);
	}

	/** @method flags=dual */
	public int SetInheritApplicationCache(int /*long*/ aInheritApplicationCache) {
		return XPCOM.VtblCall(7, getAddress(), aInheritApplicationCache);
	}

	/** @method flags=dual */
	public int GetChooseApplicationCache(int /*long*/ [] aChooseApplicationCache) {
		return XPCOM.VtblCall(8, getAddress(), aChooseApplicationCache);
	}

	/** @method flags=dual */
	public int SetChooseApplicationCache(int /*long*/ aChooseApplicationCache) {
		return XPCOM.VtblCall(9, getAddress(), aChooseApplicationCache);
	}

	/** @method flags=dual */
	public int MarkOfflineCacheEntryAsForeign() {
		return XPCOM.VtblCall(10, getAddress());
	}

	/** @method flags=dual */
	public int GetApplicationCacheForWrite(int /*long*/ [] aApplicationCacheForWrite) {
		return XPCOM.VtblCall(11, getAddress(), aApplicationCacheForWrite);
	}

	/** @method flags=dual */
	public int SetApplicationCacheForWrite(int /*long*/ aApplicationCacheForWrite) {
		return XPCOM.VtblCall(12, getAddress(), aApplicationCacheForWrite);
	}

	/**
	 * Last slot used here, continuing the parent's numbering, which ended at 4.
	 */
	static final int LAST_METHOD_ID = 12;

	public static final String NS_IAPPLICATIONCACHECHANNEL_IID_STRING = "6FA816B1-6D5F-4380-9704-054D0908CFA3";
	/**
	 * Created once at class load from the string above.
	 */
	public static final nsID NS_IAPPLICATIONCACHECHANNEL_IID = new nsID(NS_IAPPLICATIONCACHECHANNEL_IID_STRING);

}
