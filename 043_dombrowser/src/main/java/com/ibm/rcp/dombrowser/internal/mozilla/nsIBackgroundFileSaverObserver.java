/*
 * Wraps a native saver observer. Both methods take the saver's address first: one adds the new
 * target file, and the other adds the final status code.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsIBackgroundFileSaverObserver extends nsISupports {

static final int LAST_METHOD_ID = nsISupports.LAST_METHOD_ID + 2;

	public static final String NS_IBACKGROUNDFILESAVEROBSERVER_IID_STRING = "ee7058c3-6e54-4411-b76b-3ce87b76fcb6"; //$NON-NLS-1$
	public static final nsID NS_IBACKGROUNDFILESAVEROBSERVER_IID = new nsID(NS_IBACKGROUNDFILESAVEROBSERVER_IID_STRING);

public nsIBackgroundFileSaverObserver(int address) {
	super(address);
}

/* void onTargetChange (in nsIBackgroundFileSaver saver, in nsIFile target); */
public int OnTargetChange(int saver, int target) {
	return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 1, getAddress(), saver, target);
}

/* void onSaveComplete (in nsIBackgroundFileSaver saver, in nsresult statusCode); */
public int OnSaveComplete(int saver, int statusCode) {
	// statusCode is a native result code carried as an int, so any 32-bit value passes through
	// unchanged.
	return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 2, getAddress(), saver, statusCode);
}
}
