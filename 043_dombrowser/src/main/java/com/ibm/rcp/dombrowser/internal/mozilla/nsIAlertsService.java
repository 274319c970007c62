/*
 * Forwards two calls on a wrapped native pointer to vtable slots 3 and 4, returning each native
 * status code.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

/** XPCOM VTBL for nsIAlertsService */
public class nsIAlertsService extends nsISupports {
	static final int LAST_METHOD_ID = 4;
	public static final String NS_IALERTSSERVICE_IID_STRING = "9d0284bf-db40-42da-8f0d-c2769dbde7aa";
	public static final nsID NS_IALERTSSERVICE_IID = new nsID(NS_IALERTSSERVICE_IID_STRING);


	public nsIAlertsService(int address) {
		super(address);
	}

	/**
	 * All twelve arguments are 32-bit ints passed to slot 3 in the declared order, so swapping two
	 * of them still compiles but sends each value to the wrong native parameter.
	 */
	public int ShowAlertNotification(int aImageUrl, int aAlertTitle, int aAlertText, int aAlertTextClickable, int aAlertCookie, int aAlertListener, int aAlertName, int aBidi, int aLang, int aData, int aPrincipal, int aInPrivateBrowsing) {
		return XPCOM.VtblCall(3, getAddress(), aImageUrl, aAlertTitle, aAlertText, aAlertTextClickable, aAlertCookie, aAlertListener, aAlertName, aBidi, aLang, aData, aPrincipal, aInPrivateBrowsing);
	}

	public int CloseAlert(int aAlertName, int aPrincipal) {
		return XPCOM.VtblCall(4, getAddress(), aAlertName, aPrincipal);
	}
}
