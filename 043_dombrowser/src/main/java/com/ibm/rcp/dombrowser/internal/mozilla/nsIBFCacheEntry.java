/*
 * Wraps a native cache entry. Two calls remove it, one synchronously and one asynchronously, and a
 * third reads its numeric ID from slot three.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsIBFCacheEntry extends nsISupports {

static final int LAST_METHOD_ID = nsISupports.LAST_METHOD_ID + 3;

	public static final String NS_IBFCACHEENTRY_IID_STRING = "a576060e-c7df-4d81-aa8c-5b52bd6ad25d"; //$NON-NLS-1$
	public static final nsID NS_IBFCACHEENTRY_IID = new nsID(NS_IBFCACHEENTRY_IID_STRING);

public nsIBFCacheEntry(int address) {
	super(address);
}

/* void removeFromBFCacheSync (); */
public int RemoveFromBFCacheSync() {
	return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 1, getAddress());
}

/* void removeFromBFCacheAsync (); */
public int RemoveFromBFCacheAsync() {
	return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 2, getAddress());
}

/* readonly attribute unsigned long long ID; */
public int GetID(long[] aID) {
	// The native ID is an unsigned 64-bit value held in a signed long, so 2^63 reads back as
	// Long.MIN_VALUE.
	return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 3, getAddress(), aID);
}

}
