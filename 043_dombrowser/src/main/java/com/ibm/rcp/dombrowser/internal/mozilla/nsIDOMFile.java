/*
 * Wraps a native DOM file object, extending nsIDOMBlob, and forwards six getters to XPCOM.VtblCall
 * at slots 3 through 8. The string getters write into the native objects passed in, while the date
 * getters fill caller arrays.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsIDOMFile extends nsIDOMBlob {

	static final int LAST_METHOD_ID = 8;

	public static final String NS_IDOMFILE_IID_STRING = "4e7d1a8b-e2d5-4304-a753-4affb731660c"; //$NON-NLS-1$
	public static final nsID NS_IDOMFILE_IID = new nsID(NS_IDOMFILE_IID_STRING);

	public nsIDOMFile(int /*long*/ address) {
		super(address);
	}

	public int GetName(int /*long*/ aName) {
		return XPCOM.VtblCall(3, getAddress(), aName);
	}

	public int GetPath(int /*long*/ aPath) {
		return XPCOM.VtblCall(4, getAddress(), aPath);
	}

	/**
	 * The date comes back through aLastModifiedDate[0], and the int return is the native status.
	 */
	public int GetLastModifiedDate(int /*long*/[] aLastModifiedDate) {
		return XPCOM.VtblCall(5, getAddress(), aLastModifiedDate);
	}

	public int GetMozFullPath(int /*long*/ aMozFullPath) {
		return XPCOM.VtblCall(6, getAddress(), aMozFullPath);
	}

	public int GetMozFullPathInternal(int /*long*/ aMozFullPathInternal) {
		return XPCOM.VtblCall(7, getAddress(), aMozFullPathInternal);
	}

	public int GetMozLastModifiedDate(int /*long*/[] aMozLastModifiedDate) {
		return XPCOM.VtblCall(8, getAddress(), aMozLastModifiedDate);
	}
	
}
