/*
 * Wraps a native observer with one callback, OnDownloadComplete in vtable slot 3, forwarding the
 * downloader, request, context, status and file as ints and returning the native status code.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

/**
 * The minimal implementation of <code>nsIDownloadObserver</code> interface.
 */
public class nsIDownloadObserver extends nsISupports{
	
	public nsIDownloadObserver(int address) {
		super(address);
	}

	public static final String NS_IDOWNLOADOBSERVER_IID_STRING = "44b3153e-a54e-4077-a527-b0325e40924e"; //$NON-NLS-1$
	public static final nsID NS_IDOWNLOADOBSERVER_IID = new nsID(NS_IDOWNLOADOBSERVER_IID_STRING);
	
	static final int LAST_METHOD_ID = 3;

	public int OnDownloadComplete(int downloader, int request, int ctxt, int status, int file){
		return XPCOM.VtblCall(3, getAddress(), downloader, request, ctxt, status, file);
	}

}
