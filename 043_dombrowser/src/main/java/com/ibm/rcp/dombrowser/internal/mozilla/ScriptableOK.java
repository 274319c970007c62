/*
 * Wraps a native interface with a single added method, Method1, which uses the slot after
 * nsISupports and returns the status code.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class ScriptableOK extends nsISupports {


static final int LAST_METHOD_ID = nsISupports.LAST_METHOD_ID + 1; //$NON-NLS-1$

public static final String SCRIPTABLEOK_IID_STRING = "93142a4f-e4cf-424a-b833-e638f87d2607"; //$NON-NLS-1$
public static final nsID SCRIPTABLEOK_IID = new nsID(SCRIPTABLEOK_IID_STRING);

public ScriptableOK(int /*long*/ address) {
	super(address);
}

public int Method1() {
	return XPCOM.VtblCall(LAST_METHOD_ID, getAddress());
}

}
