/*
 * Wraps a native update-check listener whose two callbacks forward their arguments, with the
 * wrapped address, to XPCOM.VtblCall slots 3 and 4 and return the native result code.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsIUpdateCheckListener extends nsISupports {


static final int LAST_METHOD_ID = 4;


public static final String NS_IUPDATECHECKLISTENER_IID_STRING = "4aa2b4bb-39ea-407b-98ff-89f19134d4c0"; //$NON-NLS-1$

public static final nsID NS_IUPDATECHECKLISTENER_IID = 
	new nsID(NS_IUPDATECHECKLISTENER_IID_STRING);

public nsIUpdateCheckListener(int /*long*/ address) {
	super(address);
}

/**
 * All three arguments are passed through as raw values; no conversion happens on the Java side.
 */
public int OnCheckComplete(int /*long*/ request, int /*long*/ updates, int /*long*/ updateCount) {
	return XPCOM.VtblCall(3, getAddress(), request, updates, updateCount);
}

public int OnError(int /*long*/ request, int /*long*/ message) {
	return XPCOM.VtblCall(4, getAddress(), request, message);
}

}
