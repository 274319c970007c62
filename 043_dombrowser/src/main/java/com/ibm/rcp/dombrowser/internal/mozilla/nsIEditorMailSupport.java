/*
 * Wraps a native mail-editing object, sending quotation, citation, rewrap and cite-stripping
 * requests to vtable slots 3 to 10 via XPCOM.VtblCall and returning the native int result
 * unchanged. Text and citation arguments travel as int addresses, not Java strings.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsIEditorMailSupport extends nsISupports {

	static final int LAST_METHOD_ID = 10;
	public static final String NS_IEDITORMAILSUPPORT_IID_STRING = "fdf23301-4a94-11d3-9ce4-9960496c41bc"; //$NON-NLS-1$
	public static final nsID NS_IEDITORMAILSUPPORT_IID = new nsID(NS_IEDITORMAILSUPPORT_IID_STRING);

	public nsIEditorMailSupport(int address){ 
		super(address);
	}

	public int PasteAsQuotation(int aSelectionType) {
		return XPCOM.VtblCall(3, getAddress(), aSelectionType);
	}

	public int InsertAsQuotation(int quotedText, int[] _retval) {
		return XPCOM.VtblCall(4, getAddress(), quotedText, _retval);
	}

	public int InsertTextWithQuotations(int aStringToInsert) {
		return XPCOM.VtblCall(5, getAddress(), aStringToInsert);
	}

	public int PasteAsCitedQuotation(int aCitation, int aInsertHTML) {
		return XPCOM.VtblCall(6, getAddress(), aCitation, aInsertHTML);
	}

	/**
	 * Arguments run text, citation, HTML flag, then the result array, which is InsertAsQuotation's
	 * form with two arguments added in the middle; swapping them would send values to the wrong
	 * native parameters.
	 */
	public int InsertAsCitedQuotation(int quotedText, int aCitation, int aInsertHTML, int[] _retval) {
		return XPCOM.VtblCall(7, getAddress(), quotedText, aCitation, aInsertHTML, _retval);
	}

	public int Rewrap(int aRespectNewlines) {
		return XPCOM.VtblCall(8, getAddress(), aRespectNewlines);
	}

	public int StripCites() {
		return XPCOM.VtblCall(9, getAddress());
	}

	public int GetEmbeddedObjects(int[] aNodeList) {
		return XPCOM.VtblCall(10, getAddress(), aNodeList);
	}
}
