/*
 * Wraps a native request handler whose single method, Handle at slot 3, passes a request address
 * and a response address, in that order, and returns the native status code.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

@SuppressWarnings("all")
public class nsIHttpRequestHandler extends nsISupports {
	public static final String NS_IHTTPREQUESTHANDLER_IID_STRING = "2bbb4db7-d285-42b3-a3ce-142b8cc7e139";
	public static final nsID NS_IHTTPREQUESTHANDLER_IID = new nsID(NS_IHTTPREQUESTHANDLER_IID_STRING);
	static final int LAST_METHOD_ID = 3;

public nsIHttpRequestHandler(int /*long*/ address) {
	super(address);
}

public int /*long*/ Handle(int /*long*/ aRequest, int /*long*/ aResponse) {
	return XPCOM.VtblCall(3, getAddress(), aRequest, aResponse);
}

}
