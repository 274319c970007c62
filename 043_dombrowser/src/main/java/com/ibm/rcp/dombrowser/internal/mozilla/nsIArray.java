/*
 * Wraps a native XPCOM array by address. Getting the length, looking up an element by index and
 * interface ID, searching and enumerating map to vtable slots 3 to 6, and each returns the native
 * status code.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsIArray extends nsISupports {

	/** @method flags=dual */
	public nsIArray(int /*long*/ address) {
		super(address);
	}

	/** @method flags=dual */
	public int GetLength(int /*long*/ [] aLength) {
		return XPCOM.VtblCall(3, getAddress(), aLength);
	}

	/** @method flags=dual */
	public int QueryElementAt(int /*long*/ index, nsID uuid, int /*long*/ [] result) {
		// uuid is the nsID of the interface wanted for the element, and the resulting pointer
		// comes back in the result array.
		return XPCOM.VtblCall(4, getAddress(), index, uuid, result);
	}

	/** @method flags=dual */
	public int IndexOf(int /*long*/ startIndex, int /*long*/ element, int /*long*/ [] _retval) {
		return XPCOM.VtblCall(5, getAddress(), startIndex, element, _retval);
	}

	/** @method flags=dual */
	public int Enumerate(int /*long*/ [] _retval) {
		return XPCOM.VtblCall(6, getAddress(), _retval);
	}

	static final int LAST_METHOD_ID = 6;

	public static final String NS_IARRAY_IID_STRING = "114744d9-c369-456e-b55a-52fe52880d2d";
	public static final nsID NS_IARRAY_IID = new nsID(NS_IARRAY_IID_STRING);

}
