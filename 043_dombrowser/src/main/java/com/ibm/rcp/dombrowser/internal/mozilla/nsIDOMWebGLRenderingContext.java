/*
 * Wraps one native rendering-context method in the first slot after nsISupports.LAST_METHOD_ID and
 * passes its status code back unchanged.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsIDOMWebGLRenderingContext extends nsISupports {

	static final int LAST_METHOD_ID = 3;
	
	public nsIDOMWebGLRenderingContext(int /*long*/ address) {
		super(address);
	}
	
	//DOMString mozGetUnderlyingParamString(in unsigned long pname);
	public int /*long*/ MozGetUnderlyingParamString(int /*long*/ pname, int /*long*/ _retval) {
		// _retval is a plain address, not an array, so the string is written into the native
		// object it points to.
		return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 1, getAddress(), pname, _retval);
	}
	
	public static final String NS_IDOMWEBGLRENDERINGCONTEXT_IID_STRING = "f1a2fd3a-c6ac-4ee2-a700-5d285d5e3fff";

	public static final nsID NS_IDOMWEBGLRENDERINGCONTEXT_IID = new nsID("f1a2fd3a-c6ac-4ee2-a700-5d285d5e3fff");
}
