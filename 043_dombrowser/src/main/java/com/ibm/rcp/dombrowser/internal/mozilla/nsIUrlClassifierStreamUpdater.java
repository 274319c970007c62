/*
 * Holds a native object address and forwards one call, DownloadUpdates, to XPCOM.VtblCall with
 * slot 3, the address from getAddress and the caller's arguments. The IID string is wrapped once
 * in an nsID when the class loads.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsIUrlClassifierStreamUpdater extends nsISupports {

	static final int LAST_METHOD_ID = 3;

	public static final String NS_IURLCLASSIFIERSTREAMUPDATER_IID_STRING =
			"e1797597-f4d6-4dd3-a1e1-745ad352cd80"; //$NON-NLS-1$
	public static final nsID NS_IURLCLASSIFIERSTREAMUPDATER_IID = new nsID(NS_IURLCLASSIFIERSTREAMUPDATER_IID_STRING);

	public nsIUrlClassifierStreamUpdater(final int pe) {
		super(pe);
	}

	/**
	 * All seven arguments pass through in the order received, with no checks on the Java side, and
	 * the int from VtblCall is returned as is.
	 */
	public int DownloadUpdates(final int aRequestTables, final int aRequestBody, final int aUpdateUrl, final int aStreamTable, final int aSuccessCallback,
			final int aUpdateErrorCallback, final int[] _retval) {
		return XPCOM.VtblCall(nsIUrlClassifierStreamUpdater.LAST_METHOD_ID, this.getAddress(), aRequestTables, aRequestBody, aUpdateUrl, aStreamTable,
				aSuccessCallback, aUpdateErrorCallback, _retval);
	}

}
