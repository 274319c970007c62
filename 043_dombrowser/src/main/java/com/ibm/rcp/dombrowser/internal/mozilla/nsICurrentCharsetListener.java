/*
 * Forwards three charset setters to vtable slots 3, 4 and 5 of the native listener, each passing a
 * Java char array alongside the held address.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

/**
 * @exclude
 */
@SuppressWarnings({"all"})
public class nsICurrentCharsetListener extends nsISupports {

	/** @exclude */
	static final int LAST_METHOD_ID = 5;
	/** @exclude */
	public static final String NS_ICURRENTCHARSETLISTENER_IID_STRING = "CF9428C1-DF50-11d3-9D0C-0050040007B2";
	/** @exclude */
	public static final nsID NS_ICURRENTCHARSETLISTENER_IID =
		new nsID(NS_ICURRENTCHARSETLISTENER_IID_STRING);

	/**
	 * @exclude
	 */
	public nsICurrentCharsetListener(int address) {
		super(address);
	}

	/**
	 * @exclude
	 */
	public int SetCurrentCharset(char[] charset) {
		// The array is handed to VtblCall as it is; this method does no encoding, length check or
		// termination of its own.
		return XPCOM.VtblCall(3, getAddress(), charset);
	}
	/**
	 * @exclude
	 */
	public int SetCurrentMailCharset(char[] charset) {
		return XPCOM.VtblCall(4, getAddress(), charset);
	}
	/**
	 * @exclude
	 */
	public int SetCurrentComposerCharset(char[] charset) {
		return XPCOM.VtblCall(5, getAddress(), charset);
	}
}
