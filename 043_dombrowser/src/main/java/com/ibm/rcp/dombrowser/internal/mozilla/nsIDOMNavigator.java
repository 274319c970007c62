/*
 * Wraps a native navigator object as thirteen read-only string getters at slots 3 to 15. Each
 * takes a by-value int. It cannot carry output, so each int must be a native string handle that
 * the callee fills. The method returns only the int result of XPCOM.VtblCall.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsIDOMNavigator extends nsISupports {
	static final int LAST_METHOD_ID = 15;

	public static final String NS_IDOMNAVIGATOR_IID_STRING = "f1101fbb-d119-4cb8-845b-6bbae8a151c7"; //$NON-NLS-1$
	public static final nsID NS_IDOMNAVIGATOR_IID =
		new nsID(NS_IDOMNAVIGATOR_IID_STRING);

	public nsIDOMNavigator(int address) {
		super(address);
	}

	/**
	 * The caller allocates the native string, passes its handle, checks the returned code, and
	 * only then reads the string.
	 */
	public int GetAppCodeName(int aAppCodeName) {
		return XPCOM.VtblCall(3, getAddress(), aAppCodeName);
	}

	public int GetAppName(int aAppName) {
		return XPCOM.VtblCall(4, getAddress(), aAppName);
	}

	public int GetAppVersion(int aAppVersion) {
		return XPCOM.VtblCall(5, getAddress(), aAppVersion);
	}

	public int GetLanguage(int aLanguage) {
		return XPCOM.VtblCall(6, getAddress(), aLanguage);
	}

	public int GetPlatform(int aPlatform) {
		return XPCOM.VtblCall(7, getAddress(), aPlatform);
	}

	public int GetOscpu(int aOscpu) {
		return XPCOM.VtblCall(8, getAddress(), aOscpu);
	}

	public int GetVendor(int aVendor) {
		return XPCOM.VtblCall(9, getAddress(), aVendor);
	}

	public int GetVendorSub(int aVendorSub) {
		return XPCOM.VtblCall(10, getAddress(), aVendorSub);
	}

	public int GetProduct(int aProduct) {
		return XPCOM.VtblCall(11, getAddress(), aProduct);
	}

	public int GetProductSub(int aProductSub) {
		return XPCOM.VtblCall(12, getAddress(), aProductSub);
	}

	public int GetUserAgent(int aUserAgent) {
		return XPCOM.VtblCall(13, getAddress(), aUserAgent);
	}

	public int GetBuildID(int aBuildID) {
		return XPCOM.VtblCall(14, getAddress(), aBuildID);
	}

	/**
	 * Last slot, 15, which matches LAST_METHOD_ID.
	 */
	public int GetDoNotTrack(int aDoNotTrack) {
		return XPCOM.VtblCall(15, getAddress(), aDoNotTrack);
	}
}
