/*
 * Extends the tree-selection wrapper with one call, EnsureNative, sent to vtable slot 27, the same
 * value as LAST_METHOD_ID; the slot must stay in step with the native interface layout.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsINativeTreeSelection extends nsITreeSelection {
	static final int LAST_METHOD_ID = 27;
	
	public static final String NS_INATIVETREESELECTION_IID_STRING = "1bd59678-5cb3-4316-b246-31a91b19aabe";
	public static final nsID NS_INATIVETREESELECTION_IID = new nsID(NS_INATIVETREESELECTION_IID_STRING);
	
	public nsINativeTreeSelection(int /*long*/ address) {
		super(address);
	}
	
	public int /*long*/ EnsureNative() {
		return XPCOM.VtblCall(27, getAddress());
	}
}
