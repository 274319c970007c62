/*
 * Wraps a native console message with tag and category attributes, each mapped to adjacent getter
 * and setter slots (3 to 6) that are called through XPCOM.VtblCall.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsISecurityConsoleMessage extends nsISupports {
	
	static final int LAST_METHOD_ID = 6;
	
	public static final String NS_ISECURITYCONSOLEMESSAGE_IID_STRING = "FE9FC9B6-DDE2-11E2-A8F1-0A326188709B"; //$NON-NLS-1$
	public static final nsID NS_ISECURITYCONSOLEMESSAGE_IID = new nsID(NS_ISECURITYCONSOLEMESSAGE_IID_STRING);

	public nsISecurityConsoleMessage(int /*long*/ address) {
		super(address);
	}
	
	/* [noscript] attribute AString tag */
	public int GetTag(int /*long*/ aTag) {
		// This getter takes a plain pointer rather than an array, so the caller supplies the
		// string object that the native side writes into.
		return XPCOM.VtblCall(3, getAddress(), aTag);
	}
	
	public int SetTag(int /*long*/ aTag) {
		return XPCOM.VtblCall(4, getAddress(), aTag);
	}
	
	/* [noscript] attribute AString category */
	public int GetCategory(int /*long*/ aCategory) {
		return XPCOM.VtblCall(5, getAddress(), aCategory);
	}
	
	public int SetCategory(int /*long*/ aCategory) {
		return XPCOM.VtblCall(6, getAddress(), aCategory);
	}
}
