/*
 * Reads and sets properties of a native HTTP index object through XPCOM.VtblCall at slots 3 to 6.
 * Each of the three getters fills its own one-element array. SetEncoding passes the encoding as a
 * Java byte array.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsIHTTPIndex extends nsISupports {
	static final int LAST_METHOD_ID = 6;
	
	public static final String NS_IHTTPINDEX_IID_STRING = "6F2BDBD0-58C3-11d3-BE36-00104BDE6048"; //$NON-NLS-1$
	public static final nsID NS_IHTTPINDEX_IID = new nsID (NS_IHTTPINDEX_IID_STRING);

public nsIHTTPIndex (int /*long*/ address) {
	super (address);
}

public int GetBaseURL (int /*long*/[] aResult) {
	return XPCOM.VtblCall (3, getAddress(), aResult);
}

public int GetDataSource (int /*long*/[] aResult) {
	return XPCOM.VtblCall (4, getAddress(), aResult);
}

public int GetEncoding (int /*long*/[] aResult) {
	return XPCOM.VtblCall (5, getAddress(), aResult);
}

/**
 * The byte array is handed to VtblCall as it is; no conversion from a Java string happens here.
 */
public int SetEncoding (byte[] aEncoding) {
	return XPCOM.VtblCall (6, getAddress(), aEncoding);
}

}
