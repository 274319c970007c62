/*
 * Wraps a native prompt. Confirm passes the browser, URL, install list and count to the slot after
 * nsISupports and returns the status code.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class amIWebInstallPrompt extends nsISupports {


static final int LAST_METHOD_ID = nsISupports.LAST_METHOD_ID + 1; //$NON-NLS-1$

public static final String AMIWEBINSTALLPROMPT_IID_STRING = "386906f1-4d18-45bf-bc81-5dcd68e42c3b"; //$NON-NLS-1$
public static final nsID AMIWEBINSTALLPROMPT_IID = new nsID(AMIWEBINSTALLPROMPT_IID_STRING);

public amIWebInstallPrompt(int /*long*/ address) {
	super(address);
}

public int Confirm(int /*long*/ aBrowser, int /*long*/ aURL, int /*long*/ aInstalls, int /*long*/ aCount) {
	return XPCOM.VtblCall(LAST_METHOD_ID, getAddress(), aBrowser, aURL, aInstalls, aCount);
}

}
