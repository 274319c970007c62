/*
 * Wraps a native request pointer; GetIsByteRangeRequest calls the first vtable slot after
 * nsISupports and returns its flag through the isByteRangeRequest array.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsIByteRangeRequest extends nsISupports {
	static final public String NS_IBYTERANGEREQUEST_IID_STRING = "C1B1F426-7E83-4759-9F88-0E1B17F49366"; //$NON-NLS-1$
	static final public nsID NS_IBYTERANGEREQUEST_IID = new nsID(NS_IBYTERANGEREQUEST_IID_STRING);
	
	static final int LAST_METHOD_ID = nsISupports.LAST_METHOD_ID + 3;

	public nsIByteRangeRequest(int /*long*/ address) {
		super(address);
	}
	
	public int /*long*/ GetIsByteRangeRequest(int /*long*/[] isByteRangeRequest) {
		return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 1, getAddress(), isByteRangeRequest);
	}
	
	
}
