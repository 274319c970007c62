/*
 * Extends the stream-listener wrapper, so its own vtable slots start at 6, after those of the
 * inherited interface. Slots 6 to 10 get and set the listener, read the comment, and get or set
 * the encoding as a byte[].
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsIDirIndexParser extends nsIStreamListener {

	static final int LAST_METHOD_ID = 10;

	public static final String NS_IDIRINDEXPARSER_IID_STRING = "38e3066c-1dd2-11b2-9b59-8be515c1ee3f";
	public static final nsID NS_IDIRINDEXPARSER_IID = new nsID(NS_IDIRINDEXPARSER_IID_STRING);

	public nsIDirIndexParser(int address) {
		super(address);
	}

	public int GetListener(int[] aListener) {
		return XPCOM.VtblCall(6, getAddress(), aListener);
	}

	public int SetListener(int aListener) {
		return XPCOM.VtblCall(7, getAddress(), aListener);
	}

	public int GetComment(int[] aComment) {
		return XPCOM.VtblCall(8, getAddress(), aComment);
	}

	public int GetEncoding(int[] aEncoding) {
		return XPCOM.VtblCall(9, getAddress(), aEncoding);
	}

	public int SetEncoding(byte[] aEncoding) {
		return XPCOM.VtblCall(10, getAddress(), aEncoding);
	}
}
