/*
 * Forwards five calls on a native atom to the vtable slots one to five past nsISupports. Results
 * come back as the native int return or through the argument that was passed in.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

/* Binding for interface nsIAtom */
public class nsIAtom extends nsISupports {
	static final int LAST_METHOD_ID = nsISupports.LAST_METHOD_ID + 5;
	
	public static final String NS_IATOM_IID_STRING =
		"1f341018-521a-49de-b806-1bef5c9a00b0";  //$NON-NLS-1$
	public static final nsID NS_IATOM_IID = new nsID(NS_IATOM_IID_STRING);

	public nsIAtom (int /*long*/ address){
		super(address);
	}
	
	public int ToString(int /*long*/ _retval) {
		return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 1, getAddress(), _retval);
	}

	public int ToUTF8String(int /*long*/ _retval) {
		return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 2, getAddress(), _retval);
	}

	/**
	 * Equals passes str plus an int array, while EqualsUTF8 at the next slot passes str alone.
	 */
	public int Equals(int /*long*/ str, int[] _retval) {
		return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 3, getAddress(), str, _retval);
	}

	public int EqualsUTF8(int /*long*/ str) {
		return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 4, getAddress(), str);
	}
	
	/**
	 * This passes no arguments beyond the object's own address.
	 */
	public int IsStaticAtom() {
		return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 5, getAddress());
	}
}
