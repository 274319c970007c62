/*
 * Wraps a native observer with one method at slot 3. It forwards the loader, context, status, data
 * length and data as ints and returns the status from XPCOM.VtblCall.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsIStreamLoaderObserver extends nsISupports{
	public static final String NS_ISTREAMLOADEROBSERVER_IID_STRING = "359F7990-D4E9-11d3-A1A5-0050041CAF44"; //$NON-NLS-1$
	public static final nsID NS_ISTREAMLOADEROBSERVER_IID = new nsID(NS_ISTREAMLOADEROBSERVER_IID_STRING);
	static final int LAST_METHOD_ID = 3;	
	
	public nsIStreamLoaderObserver(int aAdress) {
		super(aAdress);
	}

	public int OnStreamComplete(int aLoader /* nsIStreamLoader */, int aContext /*nsISupports*/, int aStatus, int aDataLength, int aData){
		return XPCOM.VtblCall(3, getAddress(), aLoader, aContext, aStatus, aDataLength, aData);
	}
}
