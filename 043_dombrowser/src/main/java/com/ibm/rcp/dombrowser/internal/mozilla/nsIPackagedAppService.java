/*
 * Calls the one GetResource method of a native service through vtable slot 3, passing packageId
 * and path as addresses and returning the native status code.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsIPackagedAppService extends nsISupports {
	static final int LAST_METHOD_ID = 3;
	public static final String NS_IPACKAGEDAPPSERVICE_IID_STRING = "9c96c638-e80c-4dce-abec-c96fdb7a25d8"; //$NON-NLS-1$
	public static final nsID NS_IPACKAGEDAPPSERVICE_IID = new nsID(NS_IPACKAGEDAPPSERVICE_IID_STRING);

public nsIPackagedAppService(int /*long*/ address) {
	super(address);
}

public int /*long*/ GetResource(int /*long*/ packageId, int /*long*/ path) {
	return XPCOM.VtblCall(3, getAddress(), packageId, path);
}

}
