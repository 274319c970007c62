/*
 * Wraps a native document-type object at an address; each method passes that address and its
 * argument to XPCOM.VtblCall at one fixed vtable slot, 37 through 41, and returns the resulting
 * int.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsIDOMDocumentType extends nsIDOMNode {
	static final int LAST_METHOD_ID = 41;

	public static final String	NS_IDOMDOCUMENTTYPE_IID_STRING	= "cd7467b9-0f26-4787-a359-66e80ba8db92";

	public static final nsID	NS_IDOMDOCUMENTTYPE_IID			= new nsID(
			NS_IDOMDOCUMENTTYPE_IID_STRING);

	public nsIDOMDocumentType(final long /* int */address) {
		super(address);
	}

	public int GetName(final long /* int */aReturn) {
		return XPCOM.VtblCall(37, getAddress(), aReturn);
	}

	public int GetPublicId(final long /* int */aReturn) {
		return XPCOM.VtblCall(38, getAddress(), aReturn);
	}

	public int GetSystemId(final long /* int */aReturn) {
		return XPCOM.VtblCall(39, getAddress(), aReturn);
	}

	public int GetInternalSubset(final long /* int */aReturn) {
		return XPCOM.VtblCall(40, getAddress(), aReturn);
	}

	/**
	 * Uses slot 41, the one LAST_METHOD_ID names, and passes nothing besides the address.
	 */
	public int Remove() {
		return XPCOM.VtblCall(41, getAddress());
	}
}
