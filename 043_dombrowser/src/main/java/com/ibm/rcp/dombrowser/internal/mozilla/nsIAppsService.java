package com.ibm.rcp.dombrowser.internal.mozilla;

/**
 * Wraps a native nsIAppsService. Methods map onto slots 3 to 17, in order.
 */
public class nsIAppsService extends nsISupports {

	/** @method flags=dual */
	public nsIAppsService(int /*long*/ address) {
		super(address);
	}

	/** @method flags=dual */
	public int GetAppByManifestURL(int /*long*/ aManifestURL, int /*long*/ [] _retval) {
		return XPCOM.VtblCall(3, getAddress(), aManifestURL, _retval);
	}

	/** @method flags=dual */
	public int GetManifestFor(int /*long*/ aManifestURL, int /*long*/ [] _retval) {
		return XPCOM.VtblCall(4, getAddress(), aManifestURL, _retval);
	}

	/** @method flags=dual */
	public int GetAppLocalIdByManifestURL(int /*long*/ aManifestURL, int /*long*/ [] _retval) {
		return XPCOM.VtblCall(5, getAddress(), aManifestURL, _retval);
	}

	/** @method flags=dual */
	public int GetAppByLocalId(int /*long*/ aManifestURL, int /*long*/ [] _retval) {
		// The argument is passed unchanged in the first position; only its order matters to the
		// native call.
		return XPCOM.VtblCall(6, getAddress(), aManifestURL, _retval);
	}

	/** @method flags=dual */
	public int GetManifestURLByLocalId(int /*long*/ aLocalId, int /*long*/ _retval) {
		// _retval is an address, not an array, so the result is read from native memory.
		return XPCOM.VtblCall(7, getAddress(), aLocalId, _retval);
	}

	/** @method flags=dual */
	public int GetManifestCSPByLocalId(int /*long*/ aLocalId, int /*long*/ _retval) {
		return XPCOM.VtblCall(8, getAddress(), aLocalId, _retval);
	}

	/** @method flags=dual */
	public int GetDefaultCSPByLocalId(int /*long*/ aLocalId, int /*long*/ _retval) {
		return XPCOM.VtblCall(9, getAddress(), aLocalId, _retval);
	}

	/** @method flags=dual */
	public int GetCoreAppsBasePath(int /*long*/ _retval) {
		return XPCOM.VtblCall(10, getAddress(), _retval);
	}

	/** @method flags=dual */
	public int GetWebAppsBasePath(int /*long*/ _retval) {
		return XPCOM.VtblCall(11, getAddress(), _retval);
	}

	/** @method flags=dual */
	public int GetAppInfo(int /*long*/ manifestURL, int /*long*/ [] _retval) {
		return XPCOM.VtblCall(12, getAddress(), manifestURL, _retval);
	}

	/** @method flags=dual */
	public int GetRedirect(int /*long*/ aManifestURL, int /*long*/ aPath, int /*long*/  [] _retval) {
		// Takes two inputs before the out array; the order must match the native signature.
		return XPCOM.VtblCall(13, getAddress(), aManifestURL, aPath, _retval);
	}

	/** @method flags=dual */
	public int GetAppLocalIdByStoreId(int /*long*/ aStoreId, int /*long*/ aLocalId) {
		// aLocalId is an address here, not an array, so the value is read from native memory.
		return XPCOM.VtblCall(14, getAddress(), aStoreId, aLocalId);
	}

	/** @method flags=dual */
	public int GetScopeByLocalId(int /*long*/ aManifestURL, int /*long*/ _retval) {
		return XPCOM.VtblCall(15, getAddress(), aManifestURL, _retval);
	}

	/** @method flags=dual */
	public int IsExtensionResource(int /*long*/ aManifestURL, int /*long*/ [] aRetval) {
		return XPCOM.VtblCall(16, getAddress(), aManifestURL, aRetval);
	}

	/** @method flags=dual */
	public int UpdateDataStoreEntriesFromLocalId(int /*long*/ localId) {
		return XPCOM.VtblCall(17, getAddress(), localId);
	}

	/**
	 * Slots 3 through 17 are all used above.
	 */
	static final int LAST_METHOD_ID = 17;

	public static final String NS_IAPPSSERVICE_IID_STRING = "711cfab6-7b72-4aa2-a60c-17952ea05661";
	public static final nsID NS_IAPPSSERVICE_IID = new nsID(NS_IAPPSSERVICE_IID_STRING);

}
