/*
 * Exposes two native module-management calls, DeleteModule at slot 3 and AddModule at slot 4, on
 * the object at the wrapped address, each returning the native status code.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsIPKCS11 extends nsISupports {
	static final int LAST_METHOD_ID = 4;
	public static final String NS_IPKCS11_IID_STRING = "5743f870-958e-4f02-aef2-c0afeef67f05"; //$NON-NLS-1$
	public static final nsID NS_IPKCS11_IID = new nsID(NS_IPKCS11_IID_STRING);

public nsIPKCS11(int /*long*/ address) {
	super(address);
}

public int /*long*/ DeleteModule(int /*long*/ aName) {
	return XPCOM.VtblCall(3, getAddress(), aName);
}

/**
 * All four arguments are passed as integers. The name and library path are addresses, not Java
 * strings.
 */
public int /*long*/ AddModule(int /*long*/ aName, int /*long*/ aLibraryFullPath, int /*long*/ aCryptoMechanismFlags, int /*long*/ aCipherFlags) {
	return XPCOM.VtblCall(4, getAddress(), aName, aLibraryFullPath, aCryptoMechanismFlags, aCipherFlags);
}

}
