/*
 * Manages style sheets on a native editor by forwarding add, replace, remove and enable requests
 * for normal and override sheets to vtable slots 3 to 11 through XPCOM.VtblCall. Every sheet is
 * named by a URL passed as an int address.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsIEditorStyleSheets extends nsISupports {

	static final int LAST_METHOD_ID = 11;
	public static final String NS_IEDITORSTYLESHEETS_IID_STRING = "4805e682-49b9-11d3-9ce4-ed60bd6cb5bc"; //$NON-NLS-1$
	public static final nsID NS_IEDITORSTYLESHEETS_IID = new nsID(NS_IEDITORSTYLESHEETS_IID_STRING);

	public nsIEditorStyleSheets(int address){ 
		super(address);
	}

	public int ReplaceStyleSheet(int aURL) {
		return XPCOM.VtblCall(3, getAddress(), aURL);
	}

	public int AddStyleSheet(int aURL) {
		return XPCOM.VtblCall(4, getAddress(), aURL);
	}

	public int ReplaceOverrideStyleSheet(int aURL) {
		return XPCOM.VtblCall(5, getAddress(), aURL);
	}

	public int AddOverrideStyleSheet(int aURL) {
		return XPCOM.VtblCall(6, getAddress(), aURL);
	}

	public int RemoveStyleSheet(int aURL) {
		return XPCOM.VtblCall(7, getAddress(), aURL);
	}

	public int RemoveOverrideStyleSheet(int aURL) {
		return XPCOM.VtblCall(8, getAddress(), aURL);
	}

	public int EnableStyleSheet(int aURL, int aEnable) {
		return XPCOM.VtblCall(9, getAddress(), aURL, aEnable);
	}

	/**
	 * The two lookups run in opposite directions: URL to sheet fills an array, while sheet to URL
	 * writes into a caller-supplied address.
	 */
	public int GetStyleSheetForURL(int aURL, int[] aStyleSheet) {
		return XPCOM.VtblCall(10, getAddress(), aURL, aStyleSheet);
	}

	public int GetURLForStyleSheet(int aStyleSheet, int aURL) {
		return XPCOM.VtblCall(11, getAddress(), aStyleSheet, aURL);
	}
}
