/*
 * Wraps a native interface pointer and exposes five of its entries; each forwards the stored
 * address and a fixed vtable slot to XPCOM.VtblCall and returns the int that call yields.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsICertificateDialogs extends nsISupports {
	
	/**
	 * Matches the highest slot used below (7); the slots in this class run from 3 upward.
	 */
	static final int LAST_METHOD_ID = 7;

	public static final String NS_ICERTIFICATEDIALOGS_IID_STRING = "da871dab-f69e-4173-ab26-99fcd47b0e85"; //$NON-NLS-1$

	public static final nsID NS_ICERTIFICATEDIALOGS_IID = new nsID(NS_ICERTIFICATEDIALOGS_IID_STRING);
	
	public nsICertificateDialogs(long address) {
		super(address);
	}
	
	/**
	 * trust and confirmDownload are passed straight to the native call, so callers supply arrays
	 * to receive the results there.
	 */
	public int ConfirmDownloadCACert(long caCert, long checkState, int[] trust, int[] confirmDownload) {
		return XPCOM.VtblCall(3, getAddress(), caCert, checkState, trust, confirmDownload);
	}
	
	public int NotifyCACertExists(long ctx) {
		return XPCOM.VtblCall(4, getAddress(), ctx);
	}
	
	public int SetPKCS12FilePassword(long ctx, long password, int[] ok) {
		return XPCOM.VtblCall(5, getAddress(), ctx, password, ok);
	}

	public int GetPKCS12FilePassword(long ctx, long password, int[] ok) {
		return XPCOM.VtblCall(6, getAddress(), ctx, password, ok);
	}
	
	public int ViewCert(long ctx, long cert) {
		return XPCOM.VtblCall(7, getAddress(), ctx, cert);
	}
}
