/*
 * Gives Java access to a native RDF/XML parser object by forwarding ParseAsync to vtable slot 3
 * and ParseString to slot 4 through XPCOM.VtblCall on the stored address, each returning the
 * native status code.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsIRDFXMLParser extends nsISupports {

	static final int LAST_METHOD_ID = 4;

	public static final String NS_IRDFXMLPARSER_IID_STRING = "1831dd2e-1dd2-11b2-bdb3-86b7b50b70b5"; //$NON-NLS-1$
	public static final nsID NS_IRDFXMLPARSER_IID = new nsID(NS_IRDFXMLPARSER_IID_STRING);

	public nsIRDFXMLParser(int address) {
		super(address);
	}

	/**
	 * Only this method takes an out array; ParseString reports nothing back except its status
	 * code.
	 */
	public int ParseAsync(int aDataSource, int aCallbacks, int[] _retval) {
		return XPCOM.VtblCall(3, getAddress(), aDataSource, aCallbacks, _retval);
	}

	public int ParseString(int aDataSource, int aURL, int aRDFStr) {
		return XPCOM.VtblCall(4, getAddress(), aDataSource, aURL, aRDFStr);
	}
}
