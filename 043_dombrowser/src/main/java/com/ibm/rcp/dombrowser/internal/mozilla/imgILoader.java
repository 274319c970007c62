/*
 * Proxy for a native image loader with two ways to start a load, each forwarding through
 * XPCOM.VtblCall and handing back an imgIRequest address in its result array.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class imgILoader extends nsISupports {
	
	static final int LAST_METHOD_ID = 4;

	public final static String IMGILOADER_IID_STRING = "e61377d2-910e-4c65-a64b-428d150e1fd1"; //$NON-NLS-1$
	public final static nsID IMGILOADER_IID = new nsID(IMGILOADER_IID_STRING);
	
	/**
	 * These bits lie above the low 16 bits and can be ORed into requestFlags; for example,
	 * LOAD_CORS_ANONYMOUS with a flag of 0x1 gives 0x10001.
	 */
	public final static int LOAD_CORS_ANONYMOUS = 0x10000;
	public final static int LOAD_CORS_USE_CREDENTIALS = 0x20000;
	
	public imgILoader(int /*long*/ address) {
		super(address);
	}
	
	/**
	 * All twelve arguments are raw ints or an out-array and are passed in this exact order;
	 * aObserver is an imgINotificationObserver address.
	 */
	public int LoadImageXPCOM(int /*nsIURI **/ aURI, int /*nsIURI **/ aInitialDocumentURL, int /*nsIURI **/ aReferrerURI, int /*nsISupports*/ loadGroup,
			int /*imgINotificationObserver*/ aObserver, int /*nsISupports**/ aCX, int /*nsLoadFlags*/ requestFlags, int /*nsISupports**/ aCacheKey, int /*nsISupports*/ aRequestingNode,
			int/*nsIPrincipal**/ aLoadingPrincipal, int /*short*/ aContentPolicyType, int[] /*imgIRequest**/ result) {
		return XPCOM.VtblCall(3, getAddress(), aURI, aInitialDocumentURL, aReferrerURI, loadGroup, aObserver, aCX, requestFlags, aCacheKey, aRequestingNode,
				aLoadingPrincipal, aContentPolicyType, result);
	}
	
	/**
	 * As well as the request, listener receives a stream listener address for the given channel.
	 */
	public int LoadImageWithChannelXPCOM(int /*nsIChannel * */ channel, int /*imgINotificationObserver * */ aObserver, int /*nsISupports * */ aCX,
			int[] /*nsIStreamListener * * */ listener, int[] /*imgIRequest**/ result) {
		return XPCOM.VtblCall(4, getAddress(), channel, aObserver, aCX, listener, result);
	}
}
