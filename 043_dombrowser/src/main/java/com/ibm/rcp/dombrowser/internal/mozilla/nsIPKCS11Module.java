/*
 * Lets Java code read a native module's name and library name, find one of its slots by name or
 * list its slots, through vtable slots 3 to 6, each returning the native status code.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsIPKCS11Module extends nsISupports {
	static final int LAST_METHOD_ID = 6;
	public static final String NS_IPKCS11MODULE_IID_STRING = "8a44bdf9-d1a5-4734-bd5a-34ed7fe564c2"; //$NON-NLS-1$
	public static final nsID NS_IPKCS11MODULE_IID = new nsID(NS_IPKCS11MODULE_IID_STRING);

public nsIPKCS11Module(int /*long*/ address) {
	super(address);
}

public int /*long*/ GetName(int /*long*/[] aName) {
	return XPCOM.VtblCall(3, getAddress(), aName);
}

public int /*long*/ GetLibName(int /*long*/[] aLibName) {
	return XPCOM.VtblCall(4, getAddress(), aLibName);
}

/**
 * The slot name is passed as a char array. A slot address returned in _retval can be wrapped with
 * nsIPKCS11Slot.
 */
public int /*long*/ FindSlotByName(char[] aSlotName, int /*long*/[] _retval) {
	return XPCOM.VtblCall(5, getAddress(), aSlotName, _retval);
}

public int /*long*/ ListSlots(int /*long*/[] aSlotList) {
	return XPCOM.VtblCall(6, getAddress(), aSlotList);
}

}
