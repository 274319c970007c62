/*
 * Exposes the document-level accessible interface of a native XPCOM object by forwarding each
 * method to vtable slots 3 through 12 with XPCOM.VtblCall and returning the native status code.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsIAccessibleDocument extends nsISupports {

	/**
	 * Matches the slot of GetChildDocumentAt, the last method here.
	 */
	static final int LAST_METHOD_ID = 12;

	/** IID string for interface nsIAccessibleDocument. */
	public static final String NS_IACCESSIBLEDOCUMENT_IID_STRING = "2be938df-0210-4609-9ece-26b197a517e5";

	/** {@link nsID} for interface nsIAccessibleDocument. */
	public static final nsID NS_IACCESSIBLEDOCUMENT_IID = new nsID (NS_IACCESSIBLEDOCUMENT_IID_STRING);

	/**
	 * @param address The address of a pointer to a XPCOM COM object.
	 */
	public nsIAccessibleDocument (int address) {
		super(address);
	}

	/**
	 * The first four getters take a plain int, passed through unchanged as a native address; the
	 * rest take int arrays whose first element receives the result.
	 */
	public int GetURL (int aURL) {
		return XPCOM.VtblCall(3, getAddress(), aURL);
	}

	public int GetTitle (int aTitle) {
		return XPCOM.VtblCall(4, getAddress(), aTitle);
	}

	public int GetMimeType (int aMimeType) {
		return XPCOM.VtblCall(5, getAddress(), aMimeType);
	}

	public int GetDocType (int aDocType) {
		return XPCOM.VtblCall(6, getAddress(), aDocType);
	}

	public int GetDOMDocument (int [] aDOMDocument) {
		return XPCOM.VtblCall(7, getAddress(), aDOMDocument);
	}

	public int GetWindow (int [] aWindow) {
		return XPCOM.VtblCall(8, getAddress(), aWindow);
	}

	public int GetParentDocument (int [] aParentDocument) {
		return XPCOM.VtblCall(9, getAddress(), aParentDocument);
	}

	public int GetChildDocumentCount (int [] aChildDocumentCount) {
		return XPCOM.VtblCall(10, getAddress(), aChildDocumentCount);
	}

	public int GetVirtualCursor (int [] aVirtualCursor) {
		return XPCOM.VtblCall(11, getAddress(), aVirtualCursor);
	}

	/**
	 * index goes by value before the output array; GetChildDocumentCount reports how many child
	 * documents there are to ask about.
	 */
	public int GetChildDocumentAt (int index, int [] _retval) {
		return XPCOM.VtblCall(12, getAddress(), index, _retval);
	}

}
