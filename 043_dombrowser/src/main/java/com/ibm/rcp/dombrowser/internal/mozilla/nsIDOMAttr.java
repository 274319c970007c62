/*
 * Wraps a native DOM attribute pointer with six calls at slots 37 to 42, continuing after
 * nsIDOMNode's slots. Name and value are read through a passed string pointer, and SetValue writes
 * through the same kind of pointer. The boolean flags specified and isId arrive as ints in an
 * array, where nonzero means true.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsIDOMAttr extends nsIDOMNode {
	
	static final int LAST_METHOD_ID = 42;
	
	public static final String NS_IDOMATTR_IID_STRING = "7db491e8-a3a3-4432-ad67-e6c33e24ac6d"; //$NON-NLS-1$
	public static final nsID NS_IDOMATTR_IID = new nsID(NS_IDOMATTR_IID_STRING);

	public nsIDOMAttr(long /*int*/ address) {
		super(address);
	}

	public int GetName(int /*long*/ aName) {
		return XPCOM.VtblCall(37, getAddress(), aName);
	}

	public int GetSpecified(int[] aSpecified) {
		return XPCOM.VtblCall(38, getAddress(), aSpecified);
	}

	public int GetValue(int /*long*/ aValue) {
		return XPCOM.VtblCall(39, getAddress(), aValue);
	}

	public int SetValue(int /*long*/ aValue) {
		return XPCOM.VtblCall(40, getAddress(), aValue);
	}

	public int GetOwnerElement(int /*long*/[] aOwnerElement) {
		return XPCOM.VtblCall(41, getAddress(), aOwnerElement);
	}

	public int GetIsId(int[] aIsId) {
		return XPCOM.VtblCall(42, getAddress(), aIsId);
	}
	
}
