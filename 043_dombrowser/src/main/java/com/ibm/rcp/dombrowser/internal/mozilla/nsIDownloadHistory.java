/*
 * Thin wrapper that adds downloads to, and clears, a native download history through vtable slots
 * 3 and 4 on the object at the held address.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

/**
 * The minimal implementation of <code>nsIDownloadHistory</code> interface.
 */
public class nsIDownloadHistory extends nsISupports {
	
	public nsIDownloadHistory(int address) {
		super(address);
	}

	public static final String NS_IDOWNLOADHISTORY_IID_STRING = "4dcd6a12-a091-4f38-8360-022929635746"; //$NON-NLS-1$
	public static final nsID NS_IDOWNLOADHISTORY_IID = new nsID(NS_IDOWNLOADHISTORY_IID_STRING);
	
	static final int LAST_METHOD_ID = 4;
	
	/**
	 * aStartTime is the only 64-bit argument; the other three are passed as ints.
	 */
	public int AddDownload(int aSource, int aReferrer, long aStartTime, int aDownload){
		return XPCOM.VtblCall(3, getAddress(), aSource, aReferrer, aStartTime, aDownload);
	}
	public int RemoveAllDownloads(){
		return XPCOM.VtblCall(4, getAddress());
	}


}
