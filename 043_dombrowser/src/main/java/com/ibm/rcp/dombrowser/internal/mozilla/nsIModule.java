/*
 * Wraps a native module object and routes four calls to vtable slots 3 to 6. Each call passes the
 * object's address first and the caller's arguments after it unchanged, and results come back
 * through the int array or the returned int.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

/**
 * Java wrappers
 */

public class nsIModule extends nsISupports {

	static final int LAST_METHOD_ID = 6;

	public static final String NS_IMODULE_IID_STRING = "7392D032-5371-11d3-994E-00805FD26FEE";
	public static final nsID NS_IMODULE_IID = new nsID(NS_IMODULE_IID_STRING);

	public nsIModule(int address) {
		super(address);
	}

	// @Reflected("int GetClassObject(int, const nsID&, const nsID&, int*)")
	public int GetClassObject(int aCompMgr, nsID aClass, nsID aIID, int[] aResult) {
		return XPCOM.VtblCall(3, getAddress(), aCompMgr, aClass, aIID, aResult);
	}

	// @Reflected("int RegisterSelf(int, int, char*, char*)")
	public int RegisterSelf(int aCompMgr, int aFileSpec, byte[] aLocation, byte[] aType) {
		// Location and type arrive as byte arrays to match the char* parameters of the native
		// signature, so callers pass encoded bytes rather than Java strings.
		return XPCOM.VtblCall(4, getAddress(), aCompMgr, aFileSpec, aLocation, aType);
	}

	// @Reflected("int UnregisterSelf(int, int, char*)")
	public int UnregisterSelf(int aCompMgr, int aFileSpec, byte[] aLocation) {
		return XPCOM.VtblCall(5, getAddress(), aCompMgr, aFileSpec, aLocation);
	}

	// @Reflected("int CanUnload(int, PRBool*)")
	public int CanUnload(int aCompMgr, int[] aResult) {
		return XPCOM.VtblCall(6, getAddress(), aCompMgr, aResult);
	}
}
