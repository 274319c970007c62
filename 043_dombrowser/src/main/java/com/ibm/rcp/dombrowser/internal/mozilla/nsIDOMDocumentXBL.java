/*
 * Wraps a native XBL document interface whose four methods map, in declaration order, to vtable
 * slots 3 through 6, right after the three base nsISupports slots; each returns the int from
 * XPCOM.VtblCall unchanged.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsIDOMDocumentXBL extends nsISupports {
	static final int LAST_METHOD_ID = 6;

	public static final String	NS_IDOMDOCUMENTXBL_IID_STRING	= "af628000-e3fa-40d2-9118-fbaa9f3ec6b9";

	public static final nsID	NS_IDOMDOCUMENTXBL_IID			= new nsID(
			NS_IDOMDOCUMENTXBL_IID_STRING);

	public nsIDOMDocumentXBL(final long /* int */address) {
		super(address);
	}

	public int GetAnonymousNodes(final long /* int */elt, final long /* int */[] nodes) {
		return XPCOM.VtblCall(3, getAddress(), elt, nodes);
	}

	/**
	 * The order elt, attrName, attrValue, element goes straight to slot 4, so rearranging the
	 * parameters would change what the native side receives.
	 */
	public int GetAnonymousElementByAttribute(final long /* int */elt, final long /* int */attrName,
			final long /* int */attrValue, final long /* int */[] element) {
		return XPCOM.VtblCall(4, getAddress(), elt, attrName, attrValue, element);
	}

	public int GetBindingParent(final long /* int */node, final long /* int */[] parent) {
		return XPCOM.VtblCall(5, getAddress(), node, parent);
	}

	public int LoadBindingDocument(final long /* int */documentURL) {
		return XPCOM.VtblCall(6, getAddress(), documentURL);
	}
}
