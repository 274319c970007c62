/*
 * Wraps a native application-cache container by address, with a getter and a setter on vtable
 * slots 3 and 4, just after the nsISupports slots; each returns the native status code.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsIApplicationCacheContainer extends nsISupports {

	/** @method flags=dual */
	public nsIApplicationCacheContainer(int /*long*/ address) {
		super(address);
	}

	/** @method flags=dual */
	public int GetApplicationCache(int /*long*/ [] aApplicationCache) {
		return XPCOM.VtblCall(3, getAddress(), aApplicationCache);
	}

	/** @method flags=dual */
	public int SetApplicationCache(int /*long*/ aApplicationCache) {
		return XPCOM.VtblCall(4, getAddress(), aApplicationCache);
	}

	/**
	 * A subclass numbers its methods from 5, as nsIApplicationCacheChannel does.
	 */
	static final int LAST_METHOD_ID = 4;

	public static final String NS_IAPPLICATIONCACHECONTAINER_IID_STRING = "bbb80700-1f7f-4258-aff4-1743cc5a7d23";
	public static final nsID NS_IAPPLICATIONCACHECONTAINER_IID = new nsID(NS_IAPPLICATIONCACHECONTAINER_IID_STRING);

}
