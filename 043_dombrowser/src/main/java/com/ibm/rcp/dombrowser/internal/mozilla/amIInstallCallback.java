/*
 * Wraps a native callback. OnInstallEnded passes URL and add-on pointers to the slot after
 * nsISupports and returns the status code.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class amIInstallCallback extends nsISupports {


static final int LAST_METHOD_ID = nsISupports.LAST_METHOD_ID + 1; //$NON-NLS-1$

public static final String AMIINSTALLCALLBACK_IID_STRING = "bb22f5c0-3ca1-48f6-873c-54e87987700f"; //$NON-NLS-1$
public static final nsID AMIINSTALLCALLBACK_IID = new nsID(AMIINSTALLCALLBACK_IID_STRING);

public amIInstallCallback(int /*long*/ address) {
	super(address);
}

public int OnInstallEnded(int /*long*/ url, int /*long*/ addon) {
	return XPCOM.VtblCall(LAST_METHOD_ID, getAddress(), url, addon);
}

}
