/*
 * Wraps a native file channel whose single method, GetFile, calls XPCOM.VtblCall at index
 * LAST_METHOD_ID (3) and hands the file handle back in aFile.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsIFileChannel extends nsISupports {
	
	static final int LAST_METHOD_ID = 3;	
	public static final String NS_IFILECHANNEL_IID_STRING = "06169120-136d-45a5-b535-498f1f755ab7"; //$NON-NLS-1$
	public static final nsID NS_IFILECHANNEL_IID = new nsID(NS_IFILECHANNEL_IID_STRING);

	public nsIFileChannel(int /*long*/ address) {
		super(address);
	}

	public int /*long*/ GetFile(int [] /*long*/ aFile) {
		return XPCOM.VtblCall(LAST_METHOD_ID, getAddress(), aFile);
	}

}
