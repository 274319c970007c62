/*
 * Adds one call to the tree-view wrapper: EnsureNative goes to vtable slot 35, equal to
 * LAST_METHOD_ID, with no argument beyond the object's address.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsINativeTreeView extends nsITreeView {
	static final int LAST_METHOD_ID = 35;
	
	public static final String NS_INATIVETREEVIEW_IID_STRING = "46c90265-6553-41ae-8d39-7022e7d09145";
	public static final nsID NS_INATIVETREEVIEW_IID = new nsID(NS_INATIVETREEVIEW_IID_STRING);
	
	public nsINativeTreeView(int /*long*/ address) {
		super(address);
	}
	
	public int /*long*/ EnsureNative() {
		return XPCOM.VtblCall(35, getAddress());		
	}
}
