/*
 * Adds two ASN.1 calls to a tree view wrapper, placed at vtable slots 35 and 36 after those of
 * nsITreeView.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsIASN1Tree extends nsITreeView {
	static final int LAST_METHOD_ID = 36;

	public static final String NS_IASN1TREE_IID_STRING = "de142307-7b88-4e0a-b232-250f310e25d8"; //$NON-NLS-1$
	public static final nsID NS_IASN1TREE_IID = new nsID(NS_IASN1TREE_IID_STRING);

	public nsIASN1Tree(int /* long */address) {
		super(address);
	}

	public int /* long */LoadASN1Structure(int /* long */aASN1Structure) {
		return XPCOM.VtblCall(35, getAddress(), aASN1Structure);
	}

	/**
	 * Takes a row index and the address of a native string that receives the display text.
	 */
	public int /* long */GetDisplayData(int index, int /* long */_retval) {
		return XPCOM.VtblCall(36, getAddress(), index, _retval);
	}
}
