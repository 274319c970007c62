/*
 * Wraps a native parameter interface with two getters, slots 3 and 4, whose results land in
 * element 0 of the given arrays.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class mozIApplicationClearPrivateDataParams extends nsISupports {

	static final int LAST_METHOD_ID = 4;

	public static final String MOZIAPPLICATIONCLEARPRIVATEDATAPARAMS_IID_STRING = "ba0e6c8e-8c03-4b9b-8f9b-4fb14216f56e"; //$NON-NLS-1$
	public static final nsID MOZIAPPLICATIONCLEARPRIVATEDATAPARAMS_IID = new nsID(MOZIAPPLICATIONCLEARPRIVATEDATAPARAMS_IID_STRING);

	public mozIApplicationClearPrivateDataParams(int /*long*/ address) {
		super(address);
	}
	/**
	 * App id and browser-only flag each come back in element 0 of an int-sized array.
	 */
	public int GetAppId(int /*long*/[] appId) {
		return XPCOM.VtblCall(3, getAddress(), appId);
	}
	public int GetBrowserOnly(int /*long*/[] browserOnly) {
		return XPCOM.VtblCall(4, getAddress(), browserOnly);
	}
}
