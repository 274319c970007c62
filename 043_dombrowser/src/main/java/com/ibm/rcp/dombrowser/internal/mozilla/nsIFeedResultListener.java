/*
 * Exposes a single callback, HandleResult, at slot 3 through XPCOM.VtblCall, and its
 * LAST_METHOD_ID of 3 is where nsIFeedProgressListener continues from at 4.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsIFeedResultListener extends nsISupports {

	static final int LAST_METHOD_ID = 3;
	static public final String NS_IFEEDRESULTLISTENER_IID_STRING = "4d2ebe88-36eb-4e20-bcd1-997b3c1f24ce"; //$NON-NLS-1$
	static public final nsID NS_IFEEDRESULTLISTENER_IID = new nsID(NS_IFEEDRESULTLISTENER_IID_STRING);
	
	public nsIFeedResultListener(int /*long*/ address) {
		super(address);
	}
	public int /*long*/ HandleResult(int /*long*/ result) {
		return XPCOM.VtblCall(3, getAddress(), result);
	}
}
