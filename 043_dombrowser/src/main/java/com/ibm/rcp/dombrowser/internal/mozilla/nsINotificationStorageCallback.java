/*
 * Calls a native callback object: Handle at slot 3 passes ten pointer arguments in order, and Done
 * at slot 4 passes only the address.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsINotificationStorageCallback extends nsISupports {
	static final int LAST_METHOD_ID = 4;
	
	public static final String NS_INOTIFICATIONSTORAGECALLBACK_IID_STRING = "c1622232-259c-43b0-b52e-89c39dcd9796";
	public static final nsID NS_INOTIFICATIONSTORAGECALLBACK_IID = new nsID(
			NS_INOTIFICATIONSTORAGECALLBACK_IID_STRING);
	
	public nsINotificationStorageCallback(int /*long*/ aAddress) {
		super(aAddress);
	}
	
	/**
	 * Takes the same fields as nsINotificationStorage.Put without aOrigin and aOriginPrincipal,
	 * which makes ten arguments instead of twelve.
	 */
	public int /*long*/ Handle(
			int /*long*/ aID,
			int /*long*/ aTitle,
			int /*long*/ aDir,
			int /*long*/ aLang,
			int /*long*/ aBody,
			int /*long*/ aTag,
			int /*long*/ aIcon,
			int /*long*/ aData,
			int /*long*/ aBehavior,
			int /*long*/ aServiceWorkerRegistrationScope) {
		return XPCOM.VtblCall(LAST_METHOD_ID - 1, getAddress(), aID, aTitle,
							aDir, aLang, aBody, aTag, aIcon, aData, aBehavior,
							aServiceWorkerRegistrationScope);
	}
	
	public int /*long*/ Done() {
		return XPCOM.VtblCall(LAST_METHOD_ID, getAddress());
	}
}
