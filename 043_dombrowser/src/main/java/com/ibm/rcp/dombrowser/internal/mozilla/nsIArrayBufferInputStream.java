/*
 * Wraps a native array-buffer input stream by address. Because it extends nsIInputStream, its one
 * method, SetData, takes slot 8, after the slots the parent class covers, and returns the native
 * status code.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsIArrayBufferInputStream extends nsIInputStream {

	/** @method flags=dual */
	public nsIArrayBufferInputStream(int /*long*/ address) {
		super(address);
	}

	/** @method flags=dual */
	public int SetData(int /*long*/ aBuffer, int /*long*/ aByteOffset, int /*long*/ aByteLength) {
		return XPCOM.VtblCall(8, getAddress(), aBuffer, aByteOffset, aByteLength);
	}

	static final int LAST_METHOD_ID = 8;

	public static final String NS_IARRAYBUFFERINPUTSTREAM_IID_STRING = "3014dde6-aa1c-41db-87d0-48764a3710f6";
	public static final nsID NS_IARRAYBUFFERINPUTSTREAM_IID = new nsID(NS_IARRAYBUFFERINPUTSTREAM_IID_STRING);

}
