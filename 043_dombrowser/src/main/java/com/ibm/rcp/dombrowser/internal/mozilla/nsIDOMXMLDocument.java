/*
 * Adds the async getter and setter and Load to the document wrapper, in the three slots after
 * nsIDOMDocument.LAST_METHOD_ID. Each method returns the native status code.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsIDOMXMLDocument extends nsIDOMDocument {

	static final int LAST_METHOD_ID = 103;

	public nsIDOMXMLDocument(int /*long*/ address) {
		super(address);
	}
	
	//attribute boolean async;
	public int /*long*/ GetAsync(int /*long*/[] aAsync) {
		return XPCOM.VtblCall(nsIDOMDocument.LAST_METHOD_ID + 1, getAddress(), aAsync);
	}
	
	public int /*long*/ SetAsync(int /*long*/ aAsync) {
		return XPCOM.VtblCall(nsIDOMDocument.LAST_METHOD_ID + 2, getAddress(), aAsync);
	}
	
	//boolean load(in DOMString url);
	public int /*long*/ Load(int /*long*/ url, int /*long*/[] _retval) {
		// url is passed as a native value, and the boolean outcome lands in _retval[0], separate
		// from the returned status.
		return XPCOM.VtblCall(nsIDOMDocument.LAST_METHOD_ID + 3, getAddress(), url, _retval);
	}
	
	public static final String NS_IDOMXMLDOCUMENT_IID_STRING = "867379ce-165b-4b8c-8582-299b38096aa8";

	public static final nsID NS_IDOMXMLDOCUMENT_IID = new nsID("867379ce-165b-4b8c-8582-299b38096aa8");
}
