/*
 * Wraps a native update prompt with six methods on slots 3 to 8, each forwarding the wrapped
 * address and any arguments to XPCOM.VtblCall and returning the native result code. Two of them
 * take no arguments, and the rest pass an update or parent object address.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsIUpdatePrompt extends nsISupports {


static final int LAST_METHOD_ID = 8;


public static final String NS_IUPDATEPROMPT_IID_STRING = "599fd3c6-ec68-4499-ada5-2997739c97a6"; //$NON-NLS-1$

public static final nsID NS_IUPDATEPROMPT_IID = 
	new nsID(NS_IUPDATEPROMPT_IID_STRING);

public nsIUpdatePrompt(int /*long*/ address) {
	super(address);
}

public int CheckForUpdates() {
	return XPCOM.VtblCall(3, getAddress());
}

public int ShowUpdateAvailable(int /*long*/ update) {
	return XPCOM.VtblCall(4, getAddress(), update);
}

/**
 * background is an int flag passed with the update address.
 */
public int ShowUpdateDownloaded(int /*long*/ update, int background) {
	return XPCOM.VtblCall(5, getAddress(), update, background);
}

public int ShowUpdateInstalled() {
	return XPCOM.VtblCall(6, getAddress());
}

public int ShowUpdateError(int /*long*/ update) {
	return XPCOM.VtblCall(7, getAddress(), update);
}

/**
 * parent is a native window-like address passed through unchanged; this wrapper does no checking
 * of it.
 */
public int ShowUpdateHistory(int /*long*/ parent) {
	return XPCOM.VtblCall(8, getAddress(), parent);
}

}
