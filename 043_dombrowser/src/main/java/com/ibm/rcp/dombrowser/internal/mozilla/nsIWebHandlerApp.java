/*
 * Adds a getter and a setter for a URI template to the handler-app wrapper, at slots
 * nsIHandlerApp.LAST_METHOD_ID + 1 and + 2. Both forward one int with getAddress() to
 * XPCOM.VtblCall.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsIWebHandlerApp extends nsIHandlerApp {
	
/** Constants */	
public static final String NS_IWEBHANDLERAPP_IID_STRING = "7521a093-c498-45ce-b462-df7ba0d882f6"; //$NON-NLS-1$
public static final nsID NS_IWEBHANDLERAPP_IID = new nsID(NS_IWEBHANDLERAPP_IID_STRING);

static final int LAST_METHOD_ID = nsIHandlerApp.LAST_METHOD_ID + 2;

public nsIWebHandlerApp(int /*int*/ address) {
	super(address);
}

/**
 * Takes its argument by value like the setter, not as an array out-parameter.
 */
public int GetUriTemplate(int /*int*/ aUriTemplate) {
	return XPCOM.VtblCall(nsIHandlerApp.LAST_METHOD_ID + 1, getAddress(), aUriTemplate);
}

public int SetUriTemplate(int /*int*/ aUriTemplate) {
	return XPCOM.VtblCall(nsIHandlerApp.LAST_METHOD_ID + 2, getAddress(), aUriTemplate);
}

}
