/*
 * Forwards three calls on a wrapped native pointer to vtable slots 3 to 5. Each writes its result
 * into element 0 of the caller's retval array and returns the native status code.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

/** XPCOM VTBL for nsIAddonInterposition */
public class nsIAddonInterposition extends nsISupports {
	static final int LAST_METHOD_ID = 5;
	public static final String NS_IADDONINTERPOSITION_IID_STRING = "d05cc5fd-ad88-41a6-854c-36fd94d69ddb";
	public static final nsID NS_IADDONINTERPOSITION_IID = new nsID(NS_IADDONINTERPOSITION_IID_STRING);


	public nsIAddonInterposition(int address) {
		super(address);
	}

	/**
	 * Takes the same arguments as InterposeCall; only the slot, 3 versus 4, differs.
	 */
	public int InterposeProperty(int target, int cpn, int addon, int cx, int[] retval) {
		return XPCOM.VtblCall(3, getAddress(), target, cpn, addon, cx, retval);
	}

	public int InterposeCall(int target, int cpn, int addon, int cx, int[] retval) {
		return XPCOM.VtblCall(4, getAddress(), target, cpn, addon, cx, retval);
	}

	public int GetWhitelist(int[] retval) {
		return XPCOM.VtblCall(5, getAddress(), retval);
	}
}
