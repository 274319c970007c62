/*
 * Wraps a native reputation query object by address, giving read access to its attributes through
 * vtable slots 3 to 9, one per method in declaration order after the nsISupports slots. Each
 * method returns the native status code from XPCOM.VtblCall.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsIApplicationReputationQuery extends nsISupports {

	/** @method flags=dual */
	public nsIApplicationReputationQuery(int /*long*/ address) {
		super(address);
	}

	/** @method flags=dual */
	public int GetSourceURI(int /*long*/ [] aSourceURI) {
		return XPCOM.VtblCall(3, getAddress(), aSourceURI);
	}

	/** @method flags=dual */
	public int GetReferrerURI(int /*long*/ [] aReferrerURI) {
		return XPCOM.VtblCall(4, getAddress(), aReferrerURI);
	}

	/** @method flags=dual */
	public int GetSuggestedFileName(int /*long*/ aSuggestedFileName) {
		// Unlike the array-taking getters here, this method and GetSha256Hash pass a single
		// pointer-sized value instead of an array.
		return XPCOM.VtblCall(5, getAddress(), aSuggestedFileName);
	}

	/** @method flags=dual */
	public int GetFileSize(int /*long*/ [] aFileSize) {
		return XPCOM.VtblCall(6, getAddress(), aFileSize);
	}

	/** @method flags=dual */
	public int GetSha256Hash(int /*long*/ aSha256Hash) {
		return XPCOM.VtblCall(7, getAddress(), aSha256Hash);
	}

	/** @method flags=dual */
	public int GetSignatureInfo(int /*long*/ [] aSignatureInfo) {
		return XPCOM.VtblCall(8, getAddress(), aSignatureInfo);
	}

	/** @method flags=dual */
	public int GetRedirects(int /*long*/ [] aRedirects) {
		return XPCOM.VtblCall(9, getAddress(), aRedirects);
	}

	/**
	 * Highest slot used, so a subclass would start at 10.
	 */
	static final int LAST_METHOD_ID = 9;

	public static final String NS_IAPPLICATIONREPUTATIONQUERY_IID_STRING = "812d7509-a9a3-446e-a66f-3ed8cc91ebd0";
	public static final nsID NS_IAPPLICATIONREPUTATIONQUERY_IID = new nsID(NS_IAPPLICATIONREPUTATIONQUERY_IID_STRING);

}
