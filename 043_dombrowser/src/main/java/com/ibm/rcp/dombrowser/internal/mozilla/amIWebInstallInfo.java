/*
 * The methods fill the four slots after nsISupports in order. The three getters write into
 * caller-supplied arrays, and Install uses LAST_METHOD_ID, which is the fourth slot.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class amIWebInstallInfo extends nsISupports {


static final int LAST_METHOD_ID = nsISupports.LAST_METHOD_ID + 4; //$NON-NLS-1$

public static final String AMIWEBINSTALLINFO_IID_STRING = "fa0b47a3-f819-47ac-bc66-4bd1d7f67b1d"; //$NON-NLS-1$
public static final nsID AMIWEBINSTALLINFO_IID = new nsID(AMIWEBINSTALLINFO_IID_STRING);

public amIWebInstallInfo(int /*long*/ address) {
	super(address);
}

/**
 * Offsets +1 to +3 are written out here; only Install goes through LAST_METHOD_ID.
 */
public int GetBrowser(int /*long*/[] browser) {
	return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 1, getAddress(), browser);
}

public int GetOriginatingURI(int /*long*/[] aOriginatingURI) {
	return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 2, getAddress(), aOriginatingURI);
}

public int GetInstalls(int /*long*/[] installs) {
	return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 3, getAddress(), installs);
}

public int Install() {
	return XPCOM.VtblCall(LAST_METHOD_ID, getAddress());
}

}
