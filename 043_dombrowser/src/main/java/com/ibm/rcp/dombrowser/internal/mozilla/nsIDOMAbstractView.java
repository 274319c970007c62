/*
 * Reads the document of a native view through the slot one past nsISupports, handing aDocument
 * over to receive it.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

/**
 * A view of a document.
 */
public class nsIDOMAbstractView extends nsISupports {

	static final int LAST_METHOD_ID = nsISupports.LAST_METHOD_ID + 1;

	public nsIDOMAbstractView(long address) {
		super(address);
	}

	public int GetDocument(int[] aDocument) {
		return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 1, getAddress(), aDocument);
	}
}
