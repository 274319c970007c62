/*
 * Wraps a native document-fragment object at an address and forwards two selector queries to
 * XPCOM.VtblCall at fixed vtable slots 37 and 38, returning that call's int unchanged.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsIDOMDocumentFragment extends nsIDOMNode {
	/**
	 * Equals the highest slot this class calls, 38.
	 */
	static final int LAST_METHOD_ID = 38;

	public static final String	NS_IDOMDOCUMENTFRAGMENT_IID_STRING	= "48eb8d72-95bb-402e-a8fc-f2b187abcbdb";

	public static final nsID	NS_IDOMDOCUMENTFRAGMENT_IID			= new nsID(
			NS_IDOMDOCUMENTFRAGMENT_IID_STRING);

	public nsIDOMDocumentFragment(final long /* int */address) {
		super(address);
	}

	public int QuerySelector(final long /* int */selectors, final long /* int */[] aReturn) {
		return XPCOM.VtblCall(37, getAddress(), selectors, aReturn);
	}

	public int QuerySelectorAll(final long /* int */selectors, final long /* int */[] aReturn) {
		return XPCOM.VtblCall(38, getAddress(), selectors, aReturn);
	}
}
