/*
 * Declares no slots beyond the base class: LAST_METHOD_ID is 2, one below slot 3, where the other
 * wrappers here begin.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsIJSXMLHttpRequest extends nsISupports {

	static final int LAST_METHOD_ID = 2;
	public static final String NS_IJSXMLHTTPREQUEST_IID_STRING = "8ae70a39-edf1-40b4-a992-472d23421c25";//$NON-NLS-1$
	public static final nsID NS_IJSXMLHTTPREQUEST_IID = new nsID(NS_IJSXMLHTTPREQUEST_IID_STRING);
	
public nsIJSXMLHttpRequest(int /*long*/ address) {
	super(address);
}

	
}
