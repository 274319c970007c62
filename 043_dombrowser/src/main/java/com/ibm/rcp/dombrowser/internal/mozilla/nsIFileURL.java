/*
 * Wraps a native file URL, extending nsIURL with a getter at index 50 and a setter at index 51 for
 * the underlying file handle.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsIFileURL extends nsIURL {
	
	static final int LAST_METHOD_ID = 51;	
	public static final String NS_IFILEURL_IID_STRING = "e91ac988-27c2-448b-b1a1-3822e1ef1987"; //$NON-NLS-1$
	public static final nsID NS_IFILEURL_IID = new nsID(NS_IFILEURL_IID_STRING);

	public nsIFileURL(int /*long*/ address) {
		super(address);
	}

	/**
	 * LAST_METHOD_ID - 1 is 50. The file handle comes back in aFile[0], while SetFile takes a
	 * plain int handle.
	 */
	public int /*long*/ GetFile(int [] /*long*/ aFile) {
		return XPCOM.VtblCall(LAST_METHOD_ID - 1, getAddress(), aFile);
	}

	public int /*long*/ SetFile(int /*long*/ aFile) {
		return XPCOM.VtblCall(LAST_METHOD_ID, getAddress(), aFile);
	}

}
