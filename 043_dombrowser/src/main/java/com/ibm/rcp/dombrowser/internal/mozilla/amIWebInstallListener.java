/*
 * Three listener methods take slots +1 to +3 after nsISupports, and OnWebInstallRequested uses
 * LAST_METHOD_ID for the last of them.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class amIWebInstallListener extends nsISupports {


static final int LAST_METHOD_ID = nsISupports.LAST_METHOD_ID + 3; //$NON-NLS-1$

public static final String AMIWEBINSTALLLISTENER_IID_STRING = "d9240d4b-6b3a-4cad-b402-de6c93337e0c"; //$NON-NLS-1$
public static final nsID AMIWEBINSTALLLISTENER_IID = new nsID(AMIWEBINSTALLLISTENER_IID_STRING);

public amIWebInstallListener(int /*long*/ address) {
	super(address);
}

public int OnWebInstallDisabled(int /*long*/ aBrowser, int /*long*/ aURL, int /*long*/ aMimetype, int /*long*/ aStartTime) {
	return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 1, getAddress(), aBrowser, aURL, aMimetype, aStartTime);
}

/**
 * Both this method and OnWebInstallRequested add an int array that the native call receives for
 * its answer; each returns only the status code.
 */
public int OnWebInstallBlocked(int /*long*/ aBrowser, int /*long*/ aURL, int /*long*/ aMimetype, int /*long*/ aStartTime, int[] result) {
	return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 2, getAddress(), aBrowser, aURL, aMimetype, aStartTime, result);
}

public int OnWebInstallRequested(int /*long*/ aBrowser, int /*long*/ aURL, int /*long*/ aMimetype, int /*long*/ aStartTime, int[] result) {
	return XPCOM.VtblCall(LAST_METHOD_ID, getAddress(), aBrowser, aURL, aMimetype, aStartTime, result);
}

}
