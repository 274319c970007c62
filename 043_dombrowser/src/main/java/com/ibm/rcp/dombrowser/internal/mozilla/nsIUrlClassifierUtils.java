/*
 * Holds a native object address and forwards GetKeyForURI to XPCOM.VtblCall at slot 3, returning
 * VtblCall's int unchanged.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsIUrlClassifierUtils extends nsISupports {

	static final int LAST_METHOD_ID = 3;

	public static final String NS_IURLCLASSIFIERUTILS_IID_STRING =
			"e4f0e59c-b922-48b0-a7b6-1735c1f96fed"; //$NON-NLS-1$
	public static final nsID NS_IURLCLASSIFIERUTILS_IID = new nsID(NS_IURLCLASSIFIERUTILS_IID_STRING);

	public nsIUrlClassifierUtils(final int pe) {
		super(pe);
	}

	/**
	 * Both arguments are plain int values passed straight through, so no array is filled on the
	 * Java side.
	 */
	public int GetKeyForURI(final int url, final int _retval) {
		return XPCOM.VtblCall(LAST_METHOD_ID, this.getAddress(), url, _retval);
	}

}
