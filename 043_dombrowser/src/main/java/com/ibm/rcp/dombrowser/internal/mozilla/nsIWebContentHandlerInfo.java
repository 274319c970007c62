/*
 * Adds three getters to the handler-app wrapper at slots nsIHandlerApp.LAST_METHOD_ID + 1 to + 3.
 * Each passes its argument by value with getAddress() to XPCOM.VtblCall and returns that int.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsIWebContentHandlerInfo extends nsIHandlerApp {
	
/** Constants */	
public static final String NS_IWEBCONTENTHANDLERINFO_IID_STRING = "eb361098-5158-4b21-8f98-50b445f1f0b2"; //$NON-NLS-1$
public static final nsID NS_IWEBCONTENTHANDLERINFO_IID = new nsID(NS_IWEBCONTENTHANDLERINFO_IID_STRING);

/**
 * Three slots past nsIHandlerApp's last one; a subclass would number from here.
 */
static final int LAST_METHOD_ID = nsIHandlerApp.LAST_METHOD_ID + 3;

public nsIWebContentHandlerInfo(int /*int*/ address) {
	super(address);
}

/**
 * Takes a plain int rather than an array, like the other two getters here, and passes it through
 * unchanged.
 */
public int GetContentType(int /*int*/ aContentType) {
	return XPCOM.VtblCall(nsIHandlerApp.LAST_METHOD_ID + 1, getAddress(), aContentType);
}

public int GetUri(int /*int*/ aUri) {
	return XPCOM.VtblCall(nsIHandlerApp.LAST_METHOD_ID + 2, getAddress(), aUri);
}

public int GetHandlerURI(int /*int*/ aType, int /*int*/ aResult) {
	return XPCOM.VtblCall(nsIHandlerApp.LAST_METHOD_ID + 3, getAddress(), aType, aResult);
}

}
