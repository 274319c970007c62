/*
 * Wraps a native registrar with two calls, one registering a content-type handler and one
 * registering a protocol handler. Each forwards four arguments and getAddress() to XPCOM.VtblCall,
 * at nsISupports.LAST_METHOD_ID + 1 and + 2.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsIWebContentHandlerRegistrar extends nsISupports {
	
/** Constants */	
public static final String NS_IWEBCONTENTHANDLERREGISTRAR_IID_STRING = "65a3fafd-0e4a-4b06-8b4e-6a611da63d98"; //$NON-NLS-1$
public static final nsID NS_IWEBCONTENTHANDLERREGISTRAR_IID = new nsID(NS_IWEBCONTENTHANDLERREGISTRAR_IID_STRING);

/**
 * nsIWebContentConverterService numbers its own eight slots from this value, so adding a method
 * here shifts all of them.
 */
static final int LAST_METHOD_ID = nsISupports.LAST_METHOD_ID + 2;

public nsIWebContentHandlerRegistrar(int /*int*/ address) {
	super(address);
}

public int RegisterContentHandler(int /*int*/ aContentType, int /*int*/ aURI, int /*int*/ aTitle, int /*int*/ aContentWindow) {
	return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 1, getAddress(), aContentType, aURI, aTitle, aContentWindow);
}

public int RegisterProtocolHandler(int /*int*/ aProtocol, int /*int*/ aURI, int /*int*/ aTitle, int /*int*/ aContentWindow) {
	return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 2, getAddress(), aProtocol, aURI, aTitle, aContentWindow);
}

}
