/*
 * Gets and sets the file and the relative-to key of a native preference object through vtable
 * slots 3 to 6, returning each status code. GetFile returns the file pointer in aFile[0].
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsIRelativeFilePref extends nsISupports {

	static final int LAST_METHOD_ID = 6;

	public static final String NS_IRELATIVEFILEPREF_IID_STRING = "2f977d4e-5485-11d4-87e2-0010a4e75ef2"; //$NON-NLS-1$
	public static final nsID NS_IRELATIVEFILEPREF_IID = new nsID(NS_IRELATIVEFILEPREF_IID_STRING);

	public nsIRelativeFilePref(int address) {
		super(address);
	}

	public int GetFile(int /* nsILocalFile */[] aFile) {
		return XPCOM.VtblCall(3, getAddress(), aFile);
	}

	public int SetFile(int /* nsILocalFile */aFile) {
		return XPCOM.VtblCall(4, getAddress(), aFile);
	}

	/**
	 * Takes a plain int rather than an array, so nothing can be written back into Java; any value
	 * read goes to the native object at that address.
	 */
	public int GetRelativeToKey(int aRelativeToKey) {
		return XPCOM.VtblCall(5, getAddress(), aRelativeToKey);
	}

	public int SetRelativeToKey(int aRelativeToKey) {
		return XPCOM.VtblCall(6, getAddress(), aRelativeToKey);
	}
}
