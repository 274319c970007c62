/*
 * Wraps a native download progress listener: a document getter and setter in slots 3 and 4, then
 * four notification calls in slots 5 to 8 that each carry the download they concern as the last
 * argument. Every method returns the native status code.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsIDownloadProgressListener extends nsISupports{
	
	public nsIDownloadProgressListener(int address) {
		super(address);
	}

	public static final String NS_IDOWNLOADPROGRESSLISTENER_IID_STRING = "7acb07ea-cac2-4c15-a3ad-23aaa789ed51"; //$NON-NLS-1$
	public static final nsID NS_IDOWNLOADPROGRESSLISTENER_IID = new nsID(NS_IDOWNLOADPROGRESSLISTENER_IID_STRING);

	static final int LAST_METHOD_ID = 8;

	public int GetDocument(int[] aDocument) {
		return XPCOM.VtblCall(3, getAddress(), aDocument);
	}
	public int SetDocument(int aDocument) {
		return XPCOM.VtblCall(4, getAddress(), aDocument);
	}

	public int OnDownloadStateChange(short aState, int aDownload) {
		return XPCOM.VtblCall(5, getAddress(), aState, aDownload);
	}
	public int OnStateChange(int aWebProgress, int aRequest, int aStateFlags, int aStatus, int aDownload) {
		return XPCOM.VtblCall(6, getAddress(), aWebProgress, aRequest, aStateFlags, aStatus, aDownload);
	}
	/**
	 * aWebProgress arrives as a long but is narrowed to int before the call, while the four
	 * progress counts stay 64-bit; OnSecurityChange narrows it the same way.
	 */
	public int OnProgressChange(long aWebProgress, int aRequest, long aCurSelfProgress, long aMaxSelfProgress, long aCurTotalProgress, long aMaxTotalProgress, int aDownload) {
		return XPCOM.VtblCall(7, getAddress(), (int)aWebProgress, aRequest, aCurSelfProgress, aMaxSelfProgress, aCurTotalProgress, aMaxTotalProgress, aDownload);
	}
	public int OnSecurityChange(long aWebProgress, int aRequest, int aState, int aDownload) {
		return XPCOM.VtblCall(8, getAddress(), (int)aWebProgress, aRequest, aState, aDownload);
	}
}
