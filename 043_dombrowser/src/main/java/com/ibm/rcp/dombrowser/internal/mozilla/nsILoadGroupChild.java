/*
 * Wraps a native object held by address and exposes its parent, child and root load-group
 * accessors. Each method forwards to XPCOM.VtblCall with a fixed slot from 3 to 6, the wrapped
 * address and any argument, and hands back the int result unchanged.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsILoadGroupChild extends nsISupports {

	static final int LAST_METHOD_ID = 6;
	public static final nsID NS_ILOADGROUPCHILD_IID = new nsID(
			"02efe8e2-fbbc-4718-a299-b8a09c60bf6b");
	public static final String NS_ILOADGROUPCHILD_IID_STRING = "02efe8e2-fbbc-4718-a299-b8a09c60bf6b"; //$NON-NLS-1$

	public nsILoadGroupChild(int address) {
		super(address);
	}

	public int GetParentLoadGroup(int[] aParentLoadGroup) {
		return XPCOM.VtblCall(3, getAddress(), aParentLoadGroup);
	}

	public int SetParentLoadGroup(int aParentLoadGroup) {
		return XPCOM.VtblCall(4, getAddress(), aParentLoadGroup);
	}

	public int GetChildLoadGroup(int[] aChildLoadGroup) {
		return XPCOM.VtblCall(5, getAddress(), aChildLoadGroup);
	}

	public int GetRootLoadGroup(int[] aRootLoadGroup) {
		return XPCOM.VtblCall(6, getAddress(), aRootLoadGroup);
	}
}
