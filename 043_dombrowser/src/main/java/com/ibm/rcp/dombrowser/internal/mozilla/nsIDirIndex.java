/*
 * Wraps a native directory-listing entry by its int address, with a getter and a setter for each
 * of six properties on vtable slots 3 through 14. Each getter sits on an odd slot, and its setter
 * on the even slot right after it.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsIDirIndex extends nsISupports {

	static final int LAST_METHOD_ID = 14;

	public static final String NS_IDIRINDEX_IID_STRING = "23bbabd0-1dd2-11b2-86b7-aad68ae7d7e0";
	public static final nsID NS_IDIRINDEX_IID = new nsID(NS_IDIRINDEX_IID_STRING);

	/* entry types */
	public static final int TYPE_UNKNOWN = 0;
	/**
	 * Entry kinds count up by one from TYPE_UNKNOWN at 0, so DIRECTORY is 1, FILE 2 and SYMLINK 3.
	 */
	public static final int TYPE_DIRECTORY = TYPE_UNKNOWN + 1;
	public static final int TYPE_FILE = TYPE_DIRECTORY + 1;
	public static final int TYPE_SYMLINK = TYPE_FILE + 1;

	public nsIDirIndex(int address) {
		super(address);
	}

	public int GetType(int[] aType) {
		return XPCOM.VtblCall(3, getAddress(), aType);
	}

	public int SetType(int aType) {
		return XPCOM.VtblCall(4, getAddress(), aType);
	}

	/**
	 * The string getters return through an int array and so yield a 32-bit value. The setters take
	 * byte[] (8-bit units) for content type and location but char[] (16-bit units) for
	 * description.
	 */
	public int GetContentType(int[] aType) {
		return XPCOM.VtblCall(5, getAddress(), aType);
	}

	public int SetContentType(byte[] aType) {
		return XPCOM.VtblCall(6, getAddress(), aType);
	}

	public int GetLocation(int[] aType) {
		return XPCOM.VtblCall(7, getAddress(), aType);
	}

	public int SetLocation(byte[] aType) {
		return XPCOM.VtblCall(8, getAddress(), aType);
	}

	public int GetDescription(int[] aType) {
		return XPCOM.VtblCall(9, getAddress(), aType);
	}

	public int SetDescription(char[] aType) {
		return XPCOM.VtblCall(10, getAddress(), aType);
	}

	/**
	 * Size and last-modified move through long arrays and long arguments, so they carry full
	 * 64-bit values.
	 */
	public int GetSize(long[] aType) {
		return XPCOM.VtblCall(11, getAddress(), aType);
	}

	public int SetSize(long aType) {
		return XPCOM.VtblCall(12, getAddress(), aType);
	}

	public int GetLastModified(long[] aType) {
		return XPCOM.VtblCall(13, getAddress(), aType);
	}

	public int SetLastModified(long aType) {
		return XPCOM.VtblCall(14, getAddress(), aType);
	}
}
