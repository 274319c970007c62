/*
 * Lets Java code schedule, list and check offline cache updates, and ask about or grant offline
 * permission, on a native service object. Each method passes the address from getAddress() and its
 * own arguments to XPCOM.VtblCall at a fixed slot from 3 to 11, and returns the native status
 * code. Values the native side hands back are read from the one-element arrays that callers pass
 * in.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsIOfflineCacheUpdateService extends nsISupports {
	/**
	 * Matches the slot of AllowOfflineApp, the last method, so the next free slot after this
	 * interface is 12.
	 */
	static final int LAST_METHOD_ID = 11;
	public static final String NS_IOFFLINECACHEUPDATESERVICE_IID_STRING = "a297a334-bcae-4779-a564-555593edc96b"; //$NON-NLS-1$
	public static final nsID NS_IOFFLINECACHEUPDATESERVICE_IID = new nsID(NS_IOFFLINECACHEUPDATESERVICE_IID_STRING);

	public static final int ALLOW_NO_WARN = 3;

public nsIOfflineCacheUpdateService(int /*long*/ address) {
	super(address);
}

public int /*long*/ GetNumUpdates(int /*long*/[] aNumUpdates) {
	return XPCOM.VtblCall(3, getAddress(), aNumUpdates);
}

public int /*long*/ GetUpdate(int /*long*/ aIndex, int /*long*/[] _retval) {
	return XPCOM.VtblCall(4, getAddress(), aIndex, _retval);
}

/**
 * Arguments go to slot 5 in the order declared here and must keep that order. The parameters named
 * nsIPrincipal and nsIDOMWindow are int addresses, not wrapper objects.
 */
public int /*long*/ ScheduleUpdate(int /*long*/ aManifestURL, int /*long*/ aDocumentURL, int /*long*/ nsIPrincipal, int /*long*/ nsIDOMWindow, int /*long*/[] _retval) {
	return XPCOM.VtblCall(5, getAddress(), aManifestURL, aDocumentURL, nsIPrincipal, nsIDOMWindow, _retval);
}

/**
 * The widest call here, with seven values after the object address: four matching ScheduleUpdate's
 * inputs, then the profile path, the stick flag and _retval.
 */
public int /*long*/ ScheduleAppUpdate(int /*long*/ aManifestURL, int /*long*/ aDocumentURL, int /*long*/ nsIPrincipal, int /*long*/ aWindow, int /*long*/ aCustomProfilePath, int /*long*/ aStickDocument, int /*long*/[] _retval) {
	return XPCOM.VtblCall(6, getAddress(), aManifestURL, aDocumentURL, nsIPrincipal, aWindow, aCustomProfilePath, aStickDocument, _retval);
}

public int /*long*/ ScheduleOnDocumentStop(int /*long*/ aManifestURL, int /*long*/ aDocumentURL, int /*long*/ nsIPrincipal, int /*long*/ aWindow) {
	return XPCOM.VtblCall(7, getAddress(), aManifestURL, aDocumentURL, nsIPrincipal, aWindow);
}

/**
 * Unlike the Schedule methods, takes no _retval array. An observer address is passed in its place
 * as the last argument.
 */
public int /*long*/ CheckForUpdate(int /*long*/ aManifestURL, int /*long*/ aDocumentURL, int /*long*/ nsIPrincipal, int /*long*/ nsIDOMWindow, int /*long*/ aObserver) {
	return XPCOM.VtblCall(8, getAddress(), aManifestURL, aDocumentURL, nsIPrincipal, nsIDOMWindow, aObserver);
}

public int /*long*/ OfflineAppAllowed(int /*long*/ nsIPrincipal, int /*long*/ nsIDOMWindow, int /*long*/[] allowed) {
	return XPCOM.VtblCall(9, getAddress(), nsIPrincipal, nsIDOMWindow, allowed);
}

public int /*long*/ OfflineAppAllowedForURI(int /*long*/ aURI, int /*long*/ aAppID, int /*long*/[] allowed) {
	return XPCOM.VtblCall(10, getAddress(), aURI, aAppID, allowed);
}

public int /*long*/ AllowOfflineApp(int /*long*/ nsIPrincipal, int /*long*/ nsIDOMWindow) {
	return XPCOM.VtblCall(11, getAddress(), nsIPrincipal, nsIDOMWindow);
}

}
