/*
 * Wraps a native object at an address and exposes one call at slot 3, the first slot after the
 * three nsISupports methods at 0 to 2.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsIDOMDocumentView extends nsISupports {
	static final int LAST_METHOD_ID = 3;

	public static final String	NS_IDOMDOCUMENTVIEW_IID_STRING	= "1ACDB2BA-1DD2-11B2-95BC-9542495D2569";

	public static final nsID	NS_IDOMDOCUMENTVIEW_IID			= new nsID(
			NS_IDOMDOCUMENTVIEW_IID_STRING);

	public nsIDOMDocumentView(final long /* int */address) {
		super(address);
	}

	public int GetDefaultView(final long /* int */[] documentView) {
		return XPCOM.VtblCall(3, getAddress(), documentView);
	}
}
