/*
 * Wraps a native attribute map with lookup, insertion, removal and indexed access at slots 3 to
 * 10. Each namespaced method repeats its plain counterpart with a namespaceURI handle added.
 * Results come back through the _retval or aLength array, and the method returns the call's result
 * code.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsIDOMMozNamedAttrMap extends nsISupports {
	static final int LAST_METHOD_ID = 10;

	public static final String NS_IDOMMOZNAMEDATTRMAP_IID_STRING = "cb5564cd-26ec-418f-a6d6-1d57cd2c971c"; //$NON-NLS-1$
	public static final nsID NS_IDOMMOZNAMEDATTRMAP_IID =
		new nsID(NS_IDOMMOZNAMEDATTRMAP_IID_STRING);

	/**
	 * Unlike most wrappers in this package, the constructor takes a long address directly.
	 */
	public nsIDOMMozNamedAttrMap(long address) {
		super(address);
	}

	/**
	 * name is an int handle, and the found item arrives in _retval.
	 */
	public int GetNamedItem(int name, int[] _retval) {
		return XPCOM.VtblCall(3, getAddress(), name, _retval);
	}

	/**
	 * The item to insert is passed as a long handle, while the name-based methods use int handles.
	 */
	public int SetNamedItem(long arg, int[] _retval) {
		return XPCOM.VtblCall(4, getAddress(), arg, _retval);
	}

	public int RemoveNamedItem(int name, int[] _retval) {
		return XPCOM.VtblCall(5, getAddress(), name, _retval);
	}

	/**
	 * index is passed as an int. Its valid range follows from GetLength.
	 */
	public int Item(int index, int[] _retval) {
		return XPCOM.VtblCall(6, getAddress(), index, _retval);
	}

	public int GetLength(int[] aLength) {
		return XPCOM.VtblCall(7, getAddress(), aLength);
	}

	/**
	 * Takes both namespaceURI and localName as int handles, ahead of _retval.
	 */
	public int GetNamedItemNS(int namespaceURI, int localName, int[] _retval) {
		return XPCOM.VtblCall(8, getAddress(), namespaceURI, localName, _retval);
	}

	public int SetNamedItemNS(long arg, int[] _retval) {
		return XPCOM.VtblCall(9, getAddress(), arg, _retval);
	}

	public int RemoveNamedItemNS(int namespaceURI, int localName, int[] _retval) {
		return XPCOM.VtblCall(10, getAddress(), namespaceURI, localName, _retval);
	}
}
