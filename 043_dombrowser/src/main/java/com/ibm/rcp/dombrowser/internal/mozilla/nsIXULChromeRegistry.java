package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsIXULChromeRegistry extends nsIChromeRegistry {

	/**
	 * Literal slot numbers. The methods here use slots 6 through 13, so the parent interface must
	 * end at slot 5 for these calls to reach the intended methods.
	 */
	static final int LAST_METHOD_ID = 13;

	public static final String NS_IXULCHROMEREGISTRY_IID_STRING = "93251ddf-5e85-4172-ac2a-31780562974f";
	public static final nsID NS_IXULCHROMEREGISTRY_IID = new nsID(NS_IXULCHROMEREGISTRY_IID_STRING);

	public nsIXULChromeRegistry (int /*long*/ address) {
		super(address);
	}

	/* void reloadChrome (); */
	public int /*long*/ ReloadChrome() {
		return XPCOM.VtblCall(6, getAddress());
	}

	/* void getSelectedLocale (in aChromeURL, in aForUItype); */
	public int /*long*/ GetSelectedLocale (int /*long*/ aChromeURL, int /*boolean*/ aForUItype) {
		// The boolean aForUItype is passed as an int.
		return XPCOM.VtblCall(7, getAddress(), aChromeURL, aForUItype);
	}

	/* boolean isLocaleRTL (in aChromeURL); */
	public int /*long*/ IsLocaleRTL(int /*long*/ aChromeURL, int /*long*/[] aRTL) {
		// The answer is written to aRTL[0]. The returned value is the call's status.
		return XPCOM.VtblCall(8, getAddress(), aChromeURL, aRTL);
	}

	/* void refreshSkins (); */
	public int /*long*/ RefreshSkins() {
		return XPCOM.VtblCall(9, getAddress());
	}

	/* boolean allowScriptsForPackage (in nsIURI aURL); */
	public int /*long*/ AllowScriptsForPackage(int /*long*/ aURL, int /*long*/[] _retval) {
		return XPCOM.VtblCall(10, getAddress(), aURL, _retval);
	}

	/* boolean allowContentToAccess (in nsIURI aURL); */
	public int /*long*/ AllowContentToAccess(int /*long*/ aURL, int /*long*/[] _retval) {
		return XPCOM.VtblCall(11, getAddress(), aURL, _retval);
	}

	/* boolean canLoadURLRemotely (in nsIURI aURL); */
	public int /*long*/ CanLoadURLRemotely(int /*long*/ aURL, int /*long*/[] _retval) {
		return XPCOM.VtblCall(12, getAddress(), aURL, _retval);
	}

	/* boolean mustLoadURLRemotely (in nsIURI aURL); */
	public int /*long*/ MustLoadURLRemotely(int /*long*/ aURL, int /*long*/[] _retval) {
		return XPCOM.VtblCall(LAST_METHOD_ID, getAddress(), aURL, _retval);
	}
}
