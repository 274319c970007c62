/*
 * Wraps a native downloader whose only own method, Init in vtable slot 6, passes an observer and
 * its context; slot 6 follows those of the inherited stream listener interface.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

/**
 * The minimal implementation of <code>nsIDownloader</code> interface.
 */
public class nsIDownloader extends nsIStreamListener {
	
	public nsIDownloader(int address) {
		super(address);
	}

	public static final String NS_IDOWNLOADER_IID_STRING = "fafe41a9-a531-4d6d-89bc-588a6522fb4e"; //$NON-NLS-1$
	public static final nsID NS_IDOWNLOADER_IID = new nsID(NS_IDOWNLOADER_IID_STRING);

	static final int LAST_METHOD_ID = 6;

	public int Init(int aObserver, int aObserverContext) {
		return XPCOM.VtblCall(6, getAddress(), aObserver, aObserverContext);
	}


}
