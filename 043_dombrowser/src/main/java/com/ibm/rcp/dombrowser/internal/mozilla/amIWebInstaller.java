/*
 * IsInstallEnabled uses slot +1 and InstallAddonsFromWebpage uses LAST_METHOD_ID, which is +2.
 * Both return the native status code.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class amIWebInstaller extends nsISupports {


static final int LAST_METHOD_ID = nsISupports.LAST_METHOD_ID + 2; //$NON-NLS-1$

public static final String AMIWEBINSTALLER_IID_STRING = "658d6c09-15e0-4688-bee8-8551030472a9"; //$NON-NLS-1$
public static final nsID AMIWEBINSTALLER_IID = new nsID(AMIWEBINSTALLER_IID_STRING);

public amIWebInstaller(int /*long*/ address) {
	super(address);
}

public int IsInstallEnabled(int /*long*/ browser, int /*long*/ mimetype, int[] enabled) {
	return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 1, getAddress(), browser, mimetype, enabled);
}

/**
 * The name, hash, icon and mime type are passed as char arrays; any output goes back through
 * aInstalls.
 */
public int InstallAddonsFromWebpage(int /*long*/ browser, int /*long*/ originatingURI, int /*long*/ triggeringPrincipal, char[] aMimetype, char[] aHash, char[] aIcon, char[] aName, int /*long*/ flags, int /*long*/ type, int[] aInstalls) {
	return XPCOM.VtblCall(LAST_METHOD_ID, getAddress(), browser, originatingURI, triggeringPrincipal, aMimetype, aHash, aIcon, aName, flags, type, aInstalls);
}

}
