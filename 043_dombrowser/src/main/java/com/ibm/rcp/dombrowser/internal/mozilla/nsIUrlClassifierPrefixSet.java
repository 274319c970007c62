/*
 * Wraps a native prefix set through XPCOM.VtblCall slots 3 to 9. It can be initialized, filled
 * from an array, read back, tested for one prefix or for emptiness, and loaded from or stored to a
 * file; each call returns the native result code.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsIUrlClassifierPrefixSet extends nsISupports {


	static final int LAST_METHOD_ID = 9;

	public static final String NS_IURLCLASSIFIERPREFIXSET_IID_STRING = "3d8579f0-75fa-4e00-ba41-38661d5b5d17"; //$NON-NLS-1$

	public static final nsID NS_IURLCLASSIFIERPREFIXSET_IID = 
		new nsID(NS_IURLCLASSIFIERPREFIXSET_IID_STRING);

	public nsIUrlClassifierPrefixSet(int /*long*/ address) {
		super(address);
	}

	/**
	 * aName is passed as an int value, not as a string address like the other wrappers' name
	 * arguments.
	 */
	public int Init(int aName) {
		return XPCOM.VtblCall(3, getAddress(), aName);
	}

	/**
	 * aArray is a native array address, and aLength gives how many entries the native side reads
	 * from it.
	 */
	public int SetPrefixes(int /*long*/ aArray, int aLength) {
		return XPCOM.VtblCall(4, getAddress(), aArray, aLength);
	}

	/**
	 * Both values come back through element 0: the count and the address of the prefix array.
	 */
	public int GetPrefixes(int /*long*/ []aCount, int /*long*/ []aPrefixes) {
		return XPCOM.VtblCall(5, getAddress(), aCount, aPrefixes);
	}

	/**
	 * aPrefix is passed by value, and the membership result is written to _retval[0].
	 */
	public int Contains(int aPrefix, int /*long*/ []_retval) {
		return XPCOM.VtblCall(6, getAddress(), aPrefix, _retval);
	}

	public int IsEmpty(int /*long*/ []aEmpty) {
		return XPCOM.VtblCall(7, getAddress(), aEmpty);
	}

	public int LoadFromFile(int /*long*/ aFile) {
		return XPCOM.VtblCall(8, getAddress(), aFile);
	}

	public int StoreToFile(int /*long*/ aFile) {
		return XPCOM.VtblCall(9, getAddress(), aFile);
	}
}
