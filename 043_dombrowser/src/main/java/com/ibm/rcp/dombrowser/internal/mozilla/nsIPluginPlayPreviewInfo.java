/*
 * Forwards each getter to vtable slots 3 through 7 of the wrapped native pointer via
 * XPCOM.VtblCall, with results returned through native addresses or one-element arrays.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsIPluginPlayPreviewInfo extends nsISupports {

	static final int LAST_METHOD_ID = 7;
	public static final String NS_IPLUGINPLAYPREVIEWINFO_IID_STRING = "57069ada-2845-46ef-b57f-233596d1c02c"; //$NON-NLS-1$
	public static final nsID NS_IPLUGINPLAYPREVIEWINFO_IID = new nsID(NS_IPLUGINPLAYPREVIEWINFO_IID_STRING);

	public nsIPluginPlayPreviewInfo(long address) {
		super(address);
	}

	public int GetMimeType(long retval) {
		return XPCOM.VtblCall(3, getAddress(), retval);
	}

	public int GetIgnoreCTP(int[] retval) {
		return XPCOM.VtblCall(4, getAddress(), retval);
	}

	public int GetRedirectURL(long retval) {
		return XPCOM.VtblCall(5, getAddress(), retval);
	}

	public int GetWhitelist(long retval) {
		return XPCOM.VtblCall(6, getAddress(), retval);
	}

	/**
	 * Both URI arguments are native pointers, and the int outcome lands in retval[0].
	 */
	public int CheckWhitelist(long aContentURI, long aManifestURI, int[] retval) {
		return XPCOM.VtblCall(7, getAddress(), aContentURI, aManifestURI, retval);
	}
}
