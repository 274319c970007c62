/*
 * Forwards five storage calls on a native object through XPCOM.VtblCall at slots 3 to 7, in
 * declaration order from Put to CanPut. Get and GetByID take a callback pointer rather than an
 * output array, and Delete takes only the origin and the id.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsINotificationStorage extends nsISupports {
	static final int LAST_METHOD_ID = 7;
	
	public static final String NS_INOTIFICATIONSTORAGE_IID_STRING = "17f85e52-fe57-440e-9ba1-5c312ca02b95";
	public static final nsID NS_INOTIFICATIONSTORAGE_IID = new nsID(NS_INOTIFICATIONSTORAGE_IID_STRING);
	
	public nsINotificationStorage(int /*long*/ aAddress) {
		super(aAddress);
	}
	
	/**
	 * Passes its twelve arguments in exactly this order after the address, and reordering them
	 * here would hand the native method the wrong pointers.
	 */
	public int /*long*/ Put(
			int /*long*/ aID,
			int /*long*/ aOrigin,
			int /*long*/ aTitle,
			int /*long*/ aDir,
			int /*long*/ aLang,
			int /*long*/ aBody,
			int /*long*/ aTag,
			int /*long*/ aIcon,
			int /*long*/ aData,
			int /*long*/ aBehavior,
			int /*long*/ aServiceWorkerRegistrationScope,
			int /*long*/ aOriginPrincipal) {
		return XPCOM.VtblCall(LAST_METHOD_ID - 4, getAddress(), aID, aOrigin,
							aTitle, aDir, aLang, aBody, aTag, aIcon,
							aData, aBehavior, aServiceWorkerRegistrationScope, aOriginPrincipal);
	}

	public int /*long*/ Get(
			int /*long*/ aOrigin,
			int /*long*/ aTag,
			int /*long*/ aCallback) {
		return XPCOM.VtblCall(LAST_METHOD_ID - 3, getAddress(), aOrigin, aTag, aCallback);
	}
	
	public int /*long*/ GetByID(
			int /*long*/ aOrigin,
			int /*long*/ aID,
			int /*long*/ aCallback) {
		return XPCOM.VtblCall(LAST_METHOD_ID - 2, getAddress(), aOrigin, aID, aCallback);
	}

	public int /*long*/ Delete(
			int /*long*/ aOrigin,
			int /*long*/ aID) {
		return XPCOM.VtblCall(LAST_METHOD_ID - 1, getAddress(), aOrigin, aID);
	}
	
	/**
	 * This is the only method here with an output array, aCanPut, which the native call can fill.
	 */
	public int /*long*/ CanPut(int /*long*/ aOriginURI, int [] aCanPut) {
		return XPCOM.VtblCall(LAST_METHOD_ID, getAddress(), aOriginURI, aCanPut);
	}
}
