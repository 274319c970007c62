/*
 * Wraps a native service that manages handlers for content types and protocols. It extends the
 * registrar wrapper, so its eight methods sit after the registrar's two register calls, at slots
 * nsIWebContentHandlerRegistrar.LAST_METHOD_ID + 1 to + 8. Lookups return through array
 * out-parameters. Each method returns the int from XPCOM.VtblCall.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsIWebContentConverterService extends nsIWebContentHandlerRegistrar {
	
/** Constants */	
public static final String NS_IWEBCONTENTCONVERTERSERVICE_IID_STRING = "de7cc06e-e778-45cb-b7db-7a114e1e75b1"; //$NON-NLS-1$
public static final nsID NS_IWEBCONTENTCONVERTERSERVICE_IID = new nsID(NS_IWEBCONTENTCONVERTERSERVICE_IID_STRING);

/**
 * Equals nsISupports.LAST_METHOD_ID + 10, since the registrar adds two slots and this class adds
 * eight more.
 */
static final int LAST_METHOD_ID = nsIWebContentHandlerRegistrar.LAST_METHOD_ID + 8;

public nsIWebContentConverterService(int /*int*/ address) {
	super(address);
}

public int SetAutoHandler(int /*int*/ aContentType, int /*int*/ aHandlerInfo) {
	return XPCOM.VtblCall(nsIWebContentHandlerRegistrar.LAST_METHOD_ID + 1, getAddress(), aContentType, aHandlerInfo);
}

/**
 * aResult is the out-parameter, and aContentType passes by value as the lookup key.
 */
public int GetAutoHandler(int /*int*/ aContentType, int /*int*/[] aResult) {
	return XPCOM.VtblCall(nsIWebContentHandlerRegistrar.LAST_METHOD_ID + 2, getAddress(), aContentType, aResult);
}

/**
 * Takes both the content type and a URI by value, and returns the match through the aResult array.
 */
public int GetWebContentHandlerByURI(int /*int*/ aContentType, int /*int*/ aURI, int /*int*/[] aResult) {
	return XPCOM.VtblCall(nsIWebContentHandlerRegistrar.LAST_METHOD_ID + 3, getAddress(), aContentType, aURI, aResult);
}

public int LoadPreferredHandler(int /*int*/ aRequest) {
	return XPCOM.VtblCall(nsIWebContentHandlerRegistrar.LAST_METHOD_ID + 4, getAddress(), aRequest);
}

public int RemoveProtocolHandler(int /*int*/ aProtocol, int /*int*/ aURI) {
	return XPCOM.VtblCall(nsIWebContentHandlerRegistrar.LAST_METHOD_ID + 5, getAddress(), aProtocol, aURI);
}

public int RemoveContentHandler(int /*int*/ aContentType, int /*int*/ aURI) {
	return XPCOM.VtblCall(nsIWebContentHandlerRegistrar.LAST_METHOD_ID + 6, getAddress(), aContentType, aURI);
}

/**
 * Returns a count and a result through two separate arrays in one native call.
 */
public int GetContentHandlers(int /*int*/ aContentType, int /*int*/[] aCount, int /*int*/[] aResult) {
	return XPCOM.VtblCall(nsIWebContentHandlerRegistrar.LAST_METHOD_ID + 7, getAddress(), aContentType, aCount, aResult);
}

/**
 * Slot + 8, the last one this class adds.
 */
public int ResetHandlersForType(int /*int*/ aContentType) {
	return XPCOM.VtblCall(nsIWebContentHandlerRegistrar.LAST_METHOD_ID + 8, getAddress(), aContentType);
}

}
