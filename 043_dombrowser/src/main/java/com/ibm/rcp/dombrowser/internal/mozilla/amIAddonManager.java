/*
 * Wraps a native interface. MapURIToAddonID passes a URI pointer, a type and an output array to
 * the slot after nsISupports, and returns the status code.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class amIAddonManager extends nsISupports {


static final int LAST_METHOD_ID = nsISupports.LAST_METHOD_ID + 1; //$NON-NLS-1$

public static final String AMIADDONMANAGER_IID_STRING = "7b45d82d-7ad5-48d7-9b05-f32eb9818cd4"; //$NON-NLS-1$
public static final nsID AMIADDONMANAGER_IID = new nsID(AMIADDONMANAGER_IID_STRING);

public amIAddonManager(int /*long*/ address) {
	super(address);
}

public int MapURIToAddonID(int /*long*/ uri, int /*long*/ type, int[] id) {
	return XPCOM.VtblCall(LAST_METHOD_ID, getAddress(), uri, type, id);
}

}
