/*
 * Log uses the slot after nsISupports and Open uses LAST_METHOD_ID (+2). Both return the status
 * code.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class extIConsole extends nsISupports {


static final int LAST_METHOD_ID = nsISupports.LAST_METHOD_ID + 2; //$NON-NLS-1$

public static final String EXTICONSOLE_IID_STRING = "ae8482e0-aa5a-11db-abbd-0800200c9a66"; //$NON-NLS-1$
public static final nsID EXTICONSOLE_IID = new nsID(EXTICONSOLE_IID_STRING);

public extIConsole(int /*long*/ address) {
	super(address);
}

public int Log(int /*long*/ aMessage) {
	return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 1, getAddress(), aMessage);
}

public int Open() {
	return XPCOM.VtblCall(LAST_METHOD_ID, getAddress());
}

}
