/*
 * Wraps a native update manager with indexed access to its stored updates, an active-update getter
 * and setter, and save and refresh calls. Each method forwards to XPCOM.VtblCall slots 3 to 8 and
 * returns the native result code.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsIUpdateManager extends nsISupports {


static final int LAST_METHOD_ID = 8;


public static final String NS_IUPDATEMANAGER_IID_STRING = "c5df56de-919d-406b-aaf9-106dfa9b685b"; //$NON-NLS-1$

public static final nsID NS_IUPDATEMANAGER_IID = 
	new nsID(NS_IUPDATEMANAGER_IID_STRING);

public nsIUpdateManager(int /*long*/ address) {
	super(address);
}

/**
 * The update's address is written to _retval[0]; GetUpdateCount gives the bound for aIndex.
 */
public int GetUpdateAt(int aIndex, int /*long*/ []_retval) {
	return XPCOM.VtblCall(3, getAddress(), aIndex, _retval);
}

public int GetUpdateCount(int /*long*/ []aUpdateCount) {
	return XPCOM.VtblCall(4, getAddress(), aUpdateCount);
}

public int GetActiveUpdate(int /*long*/ []aActiveUpdate) {
	return XPCOM.VtblCall(5, getAddress(), aActiveUpdate);
}

public int SetActiveUpdate(int /*long*/ aActiveUpdate) {
	return XPCOM.VtblCall(6, getAddress(), aActiveUpdate);
}

/**
 * Takes no arguments beyond the wrapped address, so it acts only on state already held by the
 * native object.
 */
public int SaveUpdates() {
	return XPCOM.VtblCall(7, getAddress());
}

public int RefreshUpdateStatus(int /*long*/ aUpdate) {
	return XPCOM.VtblCall(8, getAddress(), aUpdate);
}

}
