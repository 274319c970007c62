/*
 * Calls a native HTTP header listener by vtable slot. The header field, header value and status
 * line are passed as Java byte arrays straight to XPCOM.VtblCall.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsIHTTPHeaderListener extends nsISupports {
	static final int LAST_METHOD_ID = 4;
	
	public static final String NS_IHTTPHEADERLISTENER_IID_STRING = "ea51e0b8-871c-4b85-92da-6f400394c5ec"; //$NON-NLS-1$
	public static final nsID NS_IHTTPHEADERLISTENER_IID = new nsID (NS_IHTTPHEADERLISTENER_IID_STRING);

public nsIHTTPHeaderListener (int /*long*/ address) {
	super (address);
}

/**
 * Field and value are separate arrays passed in that order at slot 3.
 */
public int NewResponseHeader (byte[] headerField, byte[] headerValue) {
	return XPCOM.VtblCall (3, getAddress(), headerField, headerValue);
}

public int StatusLine (byte[] aLine) {
	return XPCOM.VtblCall (4, getAddress(), aLine);
}

}
