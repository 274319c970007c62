/*
 * Wraps a native interface pointer held by the nsISupports base and exposes slots 3 through 9 as
 * Java methods. Each method passes its slot index, the wrapped address and its arguments to
 * XPCOM.VtblCall, and returns the native status code.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsIJSID extends nsISupports {

	/**
	 * Equals the highest slot index this class calls, 9 for GetID.
	 */
	static final int LAST_METHOD_ID = 9;
	public static final String NS_IJSID_IID_STRING = "62883d14-4146-4039-94f5-a5e1e1a51a15";//$NON-NLS-1$
	public static final nsID NS_IJSID_IID = new nsID(NS_IJSID_IID_STRING);
	
public nsIJSID(int /*long*/ address) {
	super(address);
}

public int /*long*/ GetName(int /*long*/[] aName) {
	return XPCOM.VtblCall(3, getAddress(), aName);
}

public int /*long*/ GetNumber(int /*long*/[] aNumber) {
	return XPCOM.VtblCall(4, getAddress(), aNumber);
}

public int /*long*/ GetValid(int /*long*/[] aValid) {
	return XPCOM.VtblCall(5, getAddress(), aValid);
}

public int /*long*/ Equals(int /*long*/ other, int /*long*/[] _retval) {
	return XPCOM.VtblCall(6, getAddress(), other, _retval);
}

public int /*long*/ ToString(int /*long*/[] _retval) {
	return XPCOM.VtblCall(7, getAddress(), _retval);
}

public int /*long*/ Initialize(byte[] aIDString) {
	return XPCOM.VtblCall(8, getAddress(), aIDString);
}

public int /*long*/ GetID(int /*long*/[] aID) {
	return XPCOM.VtblCall(9, getAddress(), aID);
}
	
}
