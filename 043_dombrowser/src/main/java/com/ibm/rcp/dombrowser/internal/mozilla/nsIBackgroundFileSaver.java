/*
 * Wraps a native background file saver. Its observer is set and read through slots one and two.
 * Hashing and signature collection are switched on by their enable calls, and SetTarget and Finish
 * steer the save. Results come back through one-element arrays, or through a caller-supplied
 * string address for the hash.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsIBackgroundFileSaver extends nsISupports {

static final int LAST_METHOD_ID = nsISupports.LAST_METHOD_ID + 9;

	public static final String NS_IBACKGROUNDFILESAVER_IID_STRING = "c43544a4-682c-4262-b407-2453d26e660d"; //$NON-NLS-1$
	public static final nsID NS_IBACKGROUNDFILESAVER_IID = new nsID(NS_IBACKGROUNDFILESAVER_IID_STRING);

public nsIBackgroundFileSaver(int address) {
	super(address);
}

/* attribute nsIBackgroundFileSaverObserver observer; */
public int GetObserver(int[] aObserver) {
	return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 1, getAddress(), aObserver);
}
public int SetObserver(int aObserver) {
	return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 2, getAddress(), aObserver);
}

/* readonly attribute nsISupports signatureInfo; */
public int GetSignatureInfo(int[] aSignatureInfo) {
	return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 3, getAddress(), aSignatureInfo);
}

/* readonly attribute ACString sha256Hash; */
public int GetSha256Hash(int aSha256Hash) {
	// The hash is returned as a narrow string through the address of a string object that the
	// caller creates first.
	return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 4, getAddress(), aSha256Hash);
}

/* void enableSignatureInfo (); */
public int EnableSignatureInfo() {
	return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 5, getAddress());
}

/* void enableSha256 (); */
public int EnableSha256() {
	return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 6, getAddress());
}

/* void enableAppend (); */
public int EnableAppend() {
	return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 7, getAddress());
}

/* void setTarget (in nsIFile target, in boolean keepPartial); */
public int SetTarget(int target, int keepPartial) {
	// keepPartial is a native boolean passed as a Java int.
	return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 8, getAddress(), target, keepPartial);
}

/* void finish (in nsresult status); */
public int Finish(int status) {
	// The status argument is a native result code passed as a plain int.
	return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 9, getAddress(), status);
}
}
