/*
 * Extends nsIStreamListener with an initializer and two getters at slots 6, 7 and 8. Init takes
 * the observer as an int address, and each getter hands an int array to the native call for the
 * byte count or the request.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsIStreamLoader extends nsIStreamListener{
	public static final String NS_ISTREAMLOADER_IID_STRING = "323bcff1-7513-4e1f-a541-1c9213c2ed1b"; //$NON-NLS-1$
	public static final nsID NS_ISTREAMLOADER_IID = new nsID(NS_ISTREAMLOADER_IID_STRING);
	static final int LAST_METHOD_ID = 8;	

	public nsIStreamLoader(int /*long*/ address) {
		super(address);
	}

	public int Init(int aObserver/*nsIStreamLoaderObserver*/, int /*long*/ aCtxt) {
		return XPCOM.VtblCall(6, getAddress(), aObserver, aCtxt);
	}

	public int GetNumBytesRead(int[] aNumBytesRead) {
		return XPCOM.VtblCall(7, getAddress(), aNumBytesRead);
	}

	public int GetRequest(int[] aRequest /*nsIRequest*/) {
		return XPCOM.VtblCall(8, getAddress(), aRequest);
	}
}
