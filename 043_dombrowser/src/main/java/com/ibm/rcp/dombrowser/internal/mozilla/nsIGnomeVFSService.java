/*
 * Forwards each call on a native XPCOM service object to its vtable through XPCOM.VtblCall, using
 * slots 3 through 7 after the three nsISupports slots. Each method returns the native status code
 * unchanged.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsIGnomeVFSService extends nsISupports {
	static final int LAST_METHOD_ID = 7;
	
	public static final String NS_IGNOMEVFSSERVICE_IID_STRING = "d1ac73a6-2ceb-4164-8142-215afe7fe8a6"; //$NON-NLS-1$
	public static final nsID NS_IGNOMEVFSSERVICE_IID = new nsID (NS_IGNOMEVFSSERVICE_IID_STRING);

public nsIGnomeVFSService (int /*long*/ address) {
	super (address);
}

/**
 * Both arguments are addresses: the extension to look up and the storage that receives the result.
 */
public int GetMimeTypeFromExtension (int /*long*/ aExt, int /*long*/ aRetType) {
	return XPCOM.VtblCall (3, getAddress(), aExt, aRetType);
}

/**
 * aRetApp is a one-element array that receives the native pointer written by the call.
 */
public int GetAppForMimeType (int /*long*/ aType, int /*long*/[] aRetApp) {
	return XPCOM.VtblCall (4, getAddress(), aType, aRetApp);
}

public int GetDescriptionForMimeType (int /*long*/ aType, int /*long*/ aRetDescription) {
	return XPCOM.VtblCall (5, getAddress(), aType, aRetDescription);
}

public int ShowURI (int /*long*/ aUri) {
	return XPCOM.VtblCall (6, getAddress(), aUri);
}

public int ShowURIForInput (int /*long*/ aUri) {
	return XPCOM.VtblCall (7, getAddress(), aUri);
}

}
