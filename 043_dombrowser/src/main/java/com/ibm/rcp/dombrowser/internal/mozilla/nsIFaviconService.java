/*
 * Wraps a native favicon service object: each method passes its fixed slot number, from 3 to 8 in
 * declaration order, with the object's address and its arguments to XPCOM.VtblCall and returns
 * that result untouched. The class adds no instance fields, so its calls share no Java-side state
 * beyond the address given to the constructor.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsIFaviconService extends nsISupports {
	
static final int LAST_METHOD_ID = 8;
static public final String NS_IFAVICONSERVICE_IID_STRING = "e81e0b0c-b9f1-4c2e-8f3c-b809933cf73c"; //$NON-NLS-1$
static public final nsID NS_IFAVICONSERVICE_IID = new nsID(NS_IFAVICONSERVICE_IID_STRING);
	
/**
 * Two distinct load-mode values, 1 and 2; no method in this class reads them.
 */
public static final int FAVICON_LOAD_PRIVATE = 1;
public static final int FAVICON_LOAD_NON_PRIVATE = 2;

public nsIFaviconService(int /*long*/ address) {
	super(address);
}

/**
 * This getter and IsFailedFavicon take an array next to the input URI, and the array is handed to
 * the native call as is.
 */
public int /*long*/ GetFaviconLinkForIcon(int /*long*/ aFaviconURI, int /*long*/[] aRetval) {
	return XPCOM.VtblCall(3, getAddress(), aFaviconURI, aRetval);
}

public int /*long*/ ExpireAllFavicons() {
	return XPCOM.VtblCall(4, getAddress());
}

public int /*long*/ AddFailedFavicon(int /*long*/ aFaviconURI) {
	return XPCOM.VtblCall(5, getAddress(), aFaviconURI);
}

public int /*long*/ RemoveFailedFavicon(int /*long*/ aFaviconURI) {
	return XPCOM.VtblCall(6, getAddress(), aFaviconURI);
}

public int /*long*/ IsFailedFavicon(int /*long*/ aFaviconURI, int /*long*/[] aRetval) {
	return XPCOM.VtblCall(7, getAddress(), aFaviconURI, aRetval);
}

public int /*long*/ GetDefaultFavicon(int /*long*/[] aDefaultFavicon) {
	return XPCOM.VtblCall(8, getAddress(), aDefaultFavicon);
}

}
