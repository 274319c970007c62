/*
 * Holds a native address and exposes OnComplete, which forwards the favicon URI, data length, data
 * and MIME type values to slot 3 through XPCOM.VtblCall and returns its result.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsIFaviconDataCallback extends nsISupports {
	
/**
 * Matches the one slot this class uses, 3.
 */
static final int LAST_METHOD_ID = 3;
static public final String NS_IFAVICONDATACALLBACK_IID_STRING = "c85e5c82-b70f-4621-9528-beb2aa47fb44"; //$NON-NLS-1$
static public final nsID NS_IFAVICONDATACALLBACK_IID = new nsID(NS_IFAVICONDATACALLBACK_IID_STRING);
	
public nsIFaviconDataCallback(int /*long*/ address) {
	super(address);
}

public int /*long*/ OnComplete(int /*long*/ faviconURI, int /*long*/ dataLength, int /*long*/ data, int /*long*/ mimeType) {
	return XPCOM.VtblCall(3, getAddress(), faviconURI, dataLength, data, mimeType);
}

}
