package com.ibm.rcp.dombrowser.internal.mozilla;

/**
 * Wraps a native nsIApplicationCacheService. VtblCall passes arguments by position, so each
 * wrapper must keep the native parameter order.
 */
public class nsIApplicationCacheService extends nsISupports {

	/** @method flags=dual */
	public nsIApplicationCacheService(int /*long*/ address) {
		super(address);
	}

	/** @method flags=dual */
	public int BuildGroupID(int /*long*/ aManifestURL, int /*long*/ aProfilePath, int /*long*/ _retval) {
		// _retval is an address here, not an array, so the result lands in native memory at that
		// address.
		return XPCOM.VtblCall(3, getAddress(), aManifestURL, aProfilePath, _retval);
	}

	/** @method flags=dual */
	public int BuildGroupIDForApp(int /*long*/ aManifestURL, int aAppId, int /*long*/ aProfilePath, int /*long*/ _retval) {
		// aAppId is a plain int, placed between two pointer-sized arguments exactly as the native
		// method declares them.
		return XPCOM.VtblCall(4, getAddress(), aManifestURL, aAppId, aProfilePath, _retval);
	}

	/** @method flags=dual */
	public int CreateApplicationCache(int /*long*/ aGroupID, int /*long*/ [] _retval) {
		return XPCOM.VtblCall(5, getAddress(), aGroupID, _retval);
	}

	/** @method flags=dual */
	public int CreateCustomApplicationCache(int /*long*/ aGroupID, int /*long*/ aClientID, int /*long*/ aStorage, int /*long*/ [] _retval) {
		return XPCOM.VtblCall(6, getAddress(), aGroupID, aClientID, aStorage, _retval);
	}

	/** @method flags=dual */
	public int GetApplicationCache(int /*long*/ aClientID, int /*long*/ [] _retval) {
		return XPCOM.VtblCall(7, getAddress(), aClientID, _retval);
	}

	/** @method flags=dual */
	public int GetActiveCache(int /*long*/ aGroupID, int /*long*/ [] _retval) {
		return XPCOM.VtblCall(8, getAddress(), aGroupID, _retval);
	}

	/** @method flags=dual */
	public int DeactivateGroup(int /*long*/ aGroupID) {
		return XPCOM.VtblCall(9, getAddress(), aGroupID);
	}

	/** @method flags=dual */
	public int DiscardByAppId(int aAppID, int aInBrowser) {
		// Both arguments are plain ints passed unchanged.
		return XPCOM.VtblCall(10, getAddress(), aAppID, aInBrowser);
	}

	/** @method flags=dual */
	public int ChooseApplicationCache(int /*long*/ aKey, int /*long*/ aProfilePath, int /*long*/ [] _retval) {
		return XPCOM.VtblCall(11, getAddress(), aKey, aProfilePath, _retval);
	}

	/** @method flags=dual */
	public int CacheOpportunistically(int /*long*/ aCache, int /*long*/ aKey) {
		return XPCOM.VtblCall(12, getAddress(), aCache, aKey);
	}

	/** @method flags=dual */
	public int GetGroups(int /*long*/ [] aKeys, int /*long*/ [] aNames) {
		// One call fills both aKeys and aNames.
		return XPCOM.VtblCall(13, getAddress(), aKeys, aNames);
	}

	/** @method flags=dual */
	public int GetGroupsTimeOrdered(int /*long*/ [] aKeys, int /*long*/ [] aNames) {
		return XPCOM.VtblCall(14, getAddress(), aKeys, aNames);
	}

	/**
	 * Slots 3 through 14 are all used above.
	 */
	static final int LAST_METHOD_ID = 14;

	public static final String NS_IAPPLICATIONCACHESERVICE_IID_STRING = "03b41c3d-0816-4134-8b2e-4f5afbdb1f06";
	public static final nsID NS_IAPPLICATIONCACHESERVICE_IID = new nsID(NS_IAPPLICATIONCACHESERVICE_IID_STRING);

}
