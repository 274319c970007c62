/*
 * Wraps a native object with one call: GetMIMETypeFromContent passes the request, data, length and
 * _retval addresses to vtable slot 3 and returns the native int result.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsIContentSniffer extends nsISupports {
	static final int LAST_METHOD_ID = 3;
	
	public static final String NS_ICONTENTSNIFFER_IID_STRING = "a5772d1b-fc63-495e-a169-96e8d3311af0"; //$NON-NLS-1$
	public static final nsID NS_ICONTENTSNIFFER_IID = new nsID(NS_ICONTENTSNIFFER_IID_STRING);

	public nsIContentSniffer(int /*long*/ address) {
		super(address);
	}
	/**
	 * length travels as an int like the addresses, so a data length above Integer.MAX_VALUE cannot
	 * be expressed.
	 */
	public int GetMIMETypeFromContent(int /*long*/ aRequest, int /*long*/ data, int /*long*/ length, int /*long*/ _retval) {
		return XPCOM.VtblCall(3, getAddress(), aRequest, data, length, _retval);
	}
}
