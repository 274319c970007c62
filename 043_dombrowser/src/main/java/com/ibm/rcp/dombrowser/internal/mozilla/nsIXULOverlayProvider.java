package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsIXULOverlayProvider extends nsISupports {

	/**
	 * Two methods after the base. GetStyleOverlays reaches the last slot through this constant.
	 */
	static final int LAST_METHOD_ID = nsISupports.LAST_METHOD_ID + 2;

	public static final String NS_IXULOVERLAYPROVIDER_IID_STRING = "1d5b5b94-dc47-4050-93b7-ac092e383cad";
	public static final nsID NS_IXULOVERLAYPROVIDER_IID =
		new nsID(NS_IXULOVERLAYPROVIDER_IID_STRING);

	public nsIXULOverlayProvider(int /*long*/ address) {
		super(address);
	}

	/* nsISimpleEnumerator getXULOverlays (in nsIURI aURI); */
	public int /*long*/ GetXULOverlays(int /*long*/ aURI, int /*long*/[] _retval) {
		// The enumerator comes back in _retval[0].
		return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID+1, getAddress(), aURI, _retval);
	}

	/* nsISimpleEnumerator getStyleOverlays (in nsIURI aURI); */
	public int /*long*/ GetStyleOverlays(int /*long*/ aURI, int /*long*/[] _retval) {
		return XPCOM.VtblCall(LAST_METHOD_ID, getAddress(), aURI, _retval);
	}
}
