/*
 * Adds only a distinct interface ID on top of the event-target wrapper. With no new calls,
 * LAST_METHOD_ID stays at 15, the same as its parent's.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsIXMLHttpRequestUpload extends nsIXMLHttpRequestEventTarget {
	static final int LAST_METHOD_ID = 15;

	public static final String NS_IXMLHTTPREQUESTUPLOAD_IID_STRING = "d74c4dc4-bc8c-4f5d-b7f1-121a48750abe"; //$NON-NLS-1$
	public static final nsID NS_IXMLHTTPREQUESTUPLOAD_IID = new nsID(NS_IXMLHTTPREQUESTUPLOAD_IID_STRING);
	
	public nsIXMLHttpRequestUpload(/*long*/int address) {
		super(address);
	}
}
