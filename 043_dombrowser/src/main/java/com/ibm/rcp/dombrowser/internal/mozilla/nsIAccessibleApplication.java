package com.ibm.rcp.dombrowser.internal.mozilla;

/**
 * Four string getters sit in slots 3 to 6, right after the three nsISupports slots.
 */
public class nsIAccessibleApplication extends nsISupports {

	static final int LAST_METHOD_ID = 6;

	/** IID string for interface nsIAccessibleApplication. */
	public static final String NS_IACCESSIBLEAPPLICATION_IID_STRING = "79251626-387c-4531-89f3-680d31d6cf05";

	/** {@link nsID} for interface nsIAccessibleApplication. */
	public static final nsID NS_IACCESSIBLEAPPLICATION_IID = new nsID (NS_IACCESSIBLEAPPLICATION_IID_STRING);

	/**
	 * @param address The address of a pointer to a XPCOM COM object.
	 */
	public nsIAccessibleApplication (int address) {
		super(address);
	}

	/**
	 * aAppName is the address of a native string the caller owns; the value is written there
	 * rather than returned to Java.
	 */
	public int GetAppName (int aAppName) {
		return XPCOM.VtblCall(3, getAddress(), aAppName);
	}

	public int GetAppVersion (int aAppVersion) {
		return XPCOM.VtblCall(4, getAddress(), aAppVersion);
	}

	public int GetPlatformName (int aPlatformName) {
		return XPCOM.VtblCall(5, getAddress(), aPlatformName);
	}

	public int GetPlatformVersion (int aPlatformVersion) {
		return XPCOM.VtblCall(6, getAddress(), aPlatformVersion);
	}
}
