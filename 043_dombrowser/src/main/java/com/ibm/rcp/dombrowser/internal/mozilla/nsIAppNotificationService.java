/*
 * Forwards a single call with five 32-bit int arguments to vtable slot 3 of the wrapped native
 * pointer and returns the native status code. All five share one type, so the argument order must
 * match the native signature.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

/** XPCOM VTBL for nsIAppNotificationService */
public class nsIAppNotificationService extends nsISupports {
	static final int LAST_METHOD_ID = 3;
	public static final String NS_IAPPNOTIFICATIONSERVICE_IID_STRING = "50cb17d2-dc8a-4aa6-bcd3-94d76af14e20";
	public static final nsID NS_IAPPNOTIFICATIONSERVICE_IID = new nsID(NS_IAPPNOTIFICATIONSERVICE_IID_STRING);


	public nsIAppNotificationService(int address) {
		super(address);
	}

	public int ShowAppNotification(int aManifestURI, int aEntryPoint, int aTitle, int aMessage, int aAlertName) {
		return XPCOM.VtblCall(3, getAddress(), aManifestURI, aEntryPoint, aTitle, aMessage, aAlertName);
	}
}
