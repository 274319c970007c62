/*
 * Lets Java code work with a native module database. It can fetch the internal and FIPS internal
 * modules, find a module or slot by name, list modules, and query or toggle FIPS mode. Each method
 * passes the wrapped address and its arguments to XPCOM.VtblCall at a slot from 3 to 10 and
 * returns the native status code. Lookups and getters receive their value through one-element
 * arrays.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsIPKCS11ModuleDB extends nsISupports {
	static final int LAST_METHOD_ID = 10;
	public static final String NS_IPKCS11MODULEDB_IID_STRING = "ff9fbcd7-9517-4334-b97a-ceed78909974"; //$NON-NLS-1$
	public static final nsID NS_IPKCS11MODULEDB_IID = new nsID(NS_IPKCS11MODULEDB_IID_STRING);

public nsIPKCS11ModuleDB(int /*long*/ address) {
	super(address);
}

public int /*long*/ GetInternal(int /*long*/[] aInternal) {
	return XPCOM.VtblCall(3, getAddress(), aInternal);
}

public int /*long*/ GetInternalFIPS(int /*long*/[] aInternalFIPS) {
	return XPCOM.VtblCall(4, getAddress(), aInternalFIPS);
}

public int /*long*/ FindModuleByName(char[] aModuleName, int /*long*/[] _retval) {
	return XPCOM.VtblCall(5, getAddress(), aModuleName, _retval);
}

/**
 * Shares its name with nsIPKCS11Module.FindSlotByName but runs on this database object, at slot 6
 * instead of 5.
 */
public int /*long*/ FindSlotByName(char[] aSlotName, int /*long*/[] _retval) {
	return XPCOM.VtblCall(6, getAddress(), aSlotName, _retval);
}

public int /*long*/ ListModules(int /*long*/[] aModuleList) {
	return XPCOM.VtblCall(7, getAddress(), aModuleList);
}

public int /*long*/ GetCanToggleFIPS(int /*long*/[] aCanToggleFIPS) {
	return XPCOM.VtblCall(8, getAddress(), aCanToggleFIPS);
}

/**
 * Takes no arguments and sits between GetCanToggleFIPS at slot 8 and GetIsFIPSEnabled at slot 10,
 * so callers can check the mode before the toggle and read it again after.
 */
public int /*long*/ ToggleFIPSMode() {
	return XPCOM.VtblCall(9, getAddress());
}

public int /*long*/ GetIsFIPSEnabled(int /*long*/[] aIsFIPSEnabled) {
	return XPCOM.VtblCall(10, getAddress(), aIsFIPSEnabled);
}

}
