/*
 * Extends the stream listener wrapper with a listener getter and setter and three parse calls on
 * slots 6 to 10. SetListener takes one value, while ParseFromStream, ParseFromString and
 * ParseAsync each pass their input and a base value with the address to XPCOM.VtblCall.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsIFeedProcessor extends nsIStreamListener {

	static final int LAST_METHOD_ID = 10;
	static public final String NS_IFEEDPROCESSOR_IID_STRING = "8a0b2908-21b0-45d7-b14d-30df0f92afc7"; //$NON-NLS-1$
	static public final nsID NS_IFEEDPROCESSOR_IID = new nsID(NS_IFEEDPROCESSOR_IID_STRING);
	
	public nsIFeedProcessor(int /*long*/ address) {
		super(address);
	}
	
	public int /*long*/ GetListener(int /*long*/[] listener) {
		return XPCOM.VtblCall(6, getAddress(), listener);
	}
	public int /*long*/ SetListener(int /*long*/ listener) {
		return XPCOM.VtblCall(7, getAddress(), listener);
	}
	public int /*long*/ ParseFromStream(int /*long*/ stream, int /*long*/ base) {
		return XPCOM.VtblCall(8, getAddress(), stream, base);
	}
	public int /*long*/ ParseFromString(int /*long*/ buffer, int /*long*/ base) {
		return XPCOM.VtblCall(9, getAddress(), buffer, base);
	}
	/**
	 * ParseAsync takes a listener argument of its own at slot 10, separate from the value given to
	 * SetListener at slot 7.
	 */
	public int /*long*/ ParseAsync(int /*long*/ listener, int /*long*/ base) {
		return XPCOM.VtblCall(10, getAddress(), listener, base);
	}

}
