/*
 * Lets Java code ask a native service to install packages through one method at vtable slot 3. It
 * passes a request code, an array address and a length, and returns the native status code.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsIPackageKitService extends nsISupports {
	static final int LAST_METHOD_ID = 3;
	public static final String NS_IPACKAGEKITSERVICE_IID_STRING = "89bb04f6-ce2a-11e3-8f4f-60a44c717042"; //$NON-NLS-1$
	public static final nsID NS_IPACKAGEKITSERVICE_IID = new nsID(NS_IPACKAGEKITSERVICE_IID_STRING);

	// for the aMethod parameter of InstallPackages
	public static final int PK_INSTALL_PACKAGE_NAMES = 0;
	public static final int PK_INSTALL_MIME_TYPES = PK_INSTALL_PACKAGE_NAMES + 1;
	public static final int PK_INSTALL_FONTCONFIG_RESOURCES = PK_INSTALL_MIME_TYPES + 1;
	public static final int PK_INSTALL_GSTREAMER_RESOURCES = PK_INSTALL_FONTCONFIG_RESOURCES + 1;
	/**
	 * Each constant adds one to the one before, so the codes are 0, 1, 2 and 3 and this count is
	 * 4. A code added before it moves the count up without further edits.
	 */
	public static final int PK_INSTALL_METHOD_COUNT = PK_INSTALL_GSTREAMER_RESOURCES + 1;

public nsIPackageKitService(int /*long*/ address) {
	super(address);
}

/**
 * aArray and aLength are separate integers, so nothing here checks the length against the array.
 */
public int /*long*/ InstallPackages(int /*long*/  aMethod, int /*long*/  aArray, int /*long*/  aLength) {
	return XPCOM.VtblCall(3, getAddress(), aMethod, aArray, aLength);
}

}
