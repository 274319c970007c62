/*
 * Wraps native frame-open parameters with a getter and setter for a referrer and for a private
 * flag, on slots 3 to 6 in get-then-set pairs.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsIOpenURIInFrameParams extends nsISupports {
	static final int LAST_METHOD_ID = 6;
	public static final String NS_IOPENURIINFRAMEPARAMS_IID_STRING = "e774db14-79ac-4156-a7a3-aa3fd0a22c10"; //$NON-NLS-1$
	public static final nsID NS_IOPENURIINFRAMEPARAMS_IID = new nsID(NS_IOPENURIINFRAMEPARAMS_IID_STRING);

public nsIOpenURIInFrameParams(int /*long*/ address) {
	super(address);
}

/**
 * Unlike GetIsPrivate, takes a single address instead of a one-element array, so the caller
 * supplies the destination as raw memory.
 */
public int /*long*/ GetReferrer(int /*long*/ aReferrer) {
	return XPCOM.VtblCall(3, getAddress(), aReferrer);
}

public int /*long*/ SetReferrer(int /*long*/ aReferrer) {
	return XPCOM.VtblCall(4, getAddress(), aReferrer);
}

public int /*long*/ GetIsPrivate(int /*long*/[] aIsPrivate) {
	return XPCOM.VtblCall(5, getAddress(), aIsPrivate);
}

public int /*long*/ SetIsPrivate(int /*long*/ aIsPrivate) {
	return XPCOM.VtblCall(6, getAddress(), aIsPrivate);
}

}
