/*
 * Builds a native stream with headers. Slots two to four past nsIInputStream set whether a content
 * length is added, add one header from name and value bytes, and set the body from another
 * stream's address. LAST_METHOD_ID adds four to the input stream's count for subclasses.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

/**
 * A stream with MIME headers before its data.
 */
public class nsIMIMEInputStream extends nsIInputStream {

	public static final String NS_IMIMEINPUTSTREAM_IID_STRING = "00000000-0000-0000-0000-00000000000e";
	public static final nsID NS_IMIMEINPUTSTREAM_IID = new nsID(NS_IMIMEINPUTSTREAM_IID_STRING);

	static final int LAST_METHOD_ID = nsIInputStream.LAST_METHOD_ID + 4;

	public nsIMIMEInputStream(long address) {
		super(address);
	}

	public int SetAddContentLength(long aAddContentLength) {
		return XPCOM.VtblCall(nsIInputStream.LAST_METHOD_ID + 2, getAddress(), aAddContentLength);
	}

	public int AddHeader(byte[] name, byte[] value) {
		return XPCOM.VtblCall(nsIInputStream.LAST_METHOD_ID + 3, getAddress(), name, value);
	}

	public int SetData(long stream) {
		return XPCOM.VtblCall(nsIInputStream.LAST_METHOD_ID + 4, getAddress(), stream);
	}
}
