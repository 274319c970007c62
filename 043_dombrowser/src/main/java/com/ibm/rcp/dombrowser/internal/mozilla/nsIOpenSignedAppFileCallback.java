/*
 * Lets Java code invoke the one callback method of a native object through vtable slot 3, passing
 * a result code, a file and a zip reader as integers, and returns the native status code.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsIOpenSignedAppFileCallback extends nsISupports {
	static final int LAST_METHOD_ID = 3;
	public static final String NS_IOPENSIGNEDAPPFILECALLBACK_IID_STRING = "fc2b60e5-9a07-47c2-a2cd-b83b68a660ac"; //$NON-NLS-1$
	public static final nsID NS_IOPENSIGNEDAPPFILECALLBACK_IID = new nsID(NS_IOPENSIGNEDAPPFILECALLBACK_IID_STRING);

public nsIOpenSignedAppFileCallback(int /*long*/ address) {
	super(address);
}

public int /*long*/ OpenSignedAppFileFinished(int /*long*/ aRv, int /*long*/ aFile, int /*long*/ aZipReader) {
	return XPCOM.VtblCall(3, getAddress(), aRv, aFile, aZipReader);
}

}
