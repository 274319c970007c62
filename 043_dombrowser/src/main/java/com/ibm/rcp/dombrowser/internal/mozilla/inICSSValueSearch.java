/*
 * Proxy for a native search process configured through getters and setters at slots 14 to 24,
 * which follow the slots inherited from inISearchProcess. Getters write into int arrays, while the
 * string setters pass Java char arrays straight to the native call.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class inICSSValueSearch extends inISearchProcess {
	
	static final int LAST_METHOD_ID = 24;
	
	public final static String INICSSVALUESEARCH_IID_STRING = "e0d39e48-1dd1-11b2-81bd-9a0c117f0736"; //$NON-NLS-1$
	public final static nsID INICSSVALUESEARCH_IID = new nsID(INICSSVALUESEARCH_IID_STRING);

	public inICSSValueSearch(int /*long*/ address) {
		super(address);
	}

	public int GetDocument(int[] aDocument) {
		return XPCOM.VtblCall(14, getAddress(), aDocument);
	}
	
	public int SetDocument(int aDocument) {
		return XPCOM.VtblCall(15, getAddress(), aDocument);
	}
	
	public int GetBaseURL(int[] aBaseURL) {
		return XPCOM.VtblCall(16, getAddress(), aBaseURL);
	}
	
	/**
	 * The char array is handed to VtblCall as is, so the caller prepares its contents in the form
	 * the native side reads.
	 */
	public int SetBaseURL(char[] aBaseURL) {
		return XPCOM.VtblCall(17, getAddress(), aBaseURL);
	}
	
	public int GetReturnRelativeURLs(int[] aReturnRelativeURLs) {
		return XPCOM.VtblCall(18, getAddress(), aReturnRelativeURLs);
	}
	
	/**
	 * Boolean settings travel as ints in both directions, here and in the normalize-chrome pair.
	 */
	public int SetReturnRelativeURLs(int aReturnRelativeURLs) {
		return XPCOM.VtblCall(19, getAddress(), aReturnRelativeURLs);
	}
	
	public int GetNormalizeChromeURLs(int[] aNormalizeChromeURLs) {
		return XPCOM.VtblCall(20, getAddress(), aNormalizeChromeURLs);
	}
	
	public int SetNormalizeChromeURLs(int aNormalizeChromeURLs) {
		return XPCOM.VtblCall(21, getAddress(), aNormalizeChromeURLs);
	}
	
	/**
	 * Unlike the text criteria, which has a getter and a setter, property criteria are only added,
	 * one name per call.
	 */
	public int AddPropertyCriteria(char[] aProperty) {
		return XPCOM.VtblCall(22, getAddress(), aProperty);
	}
	
	public int GetTextCriteria(int[] aText) {
		return XPCOM.VtblCall(23, getAddress(), aText);
	}
	
	public int SetTextCriteria(char[] aText) {
		return XPCOM.VtblCall(24, getAddress(), aText);
	}
}
