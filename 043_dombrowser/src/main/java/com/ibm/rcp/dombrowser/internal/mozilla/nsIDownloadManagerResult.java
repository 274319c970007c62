/*
 * Wraps a native result callback with one method, HandleResult in vtable slot 3, which forwards a
 * request and a status as ints and returns the native status code.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

/**
 * The minimal implementation of <code>nsIDownloadManagerResult</code>
 * interface.
 */
public class nsIDownloadManagerResult extends nsISupports{
	
	public nsIDownloadManagerResult(int address) {
		super(address);
	}
	
	public static final String NS_IDOWNLOADMANAGERRESULT_IID_STRING = "0c07ffeb-791b-49f3-ae38-2c331fd55a52"; //$NON-NLS-1$
	public static final nsID NS_IDOWNLOADMANAGERRESULT_IID = new nsID(NS_IDOWNLOADMANAGERRESULT_IID_STRING);

	static final int LAST_METHOD_ID = 3;

	public int HandleResult(int aRequest, int aStatus){
		return XPCOM.VtblCall(3, getAddress(), aRequest, aStatus);
	}

}
