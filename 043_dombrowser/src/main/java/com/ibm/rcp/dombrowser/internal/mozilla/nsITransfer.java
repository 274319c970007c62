/*
 * Wraps a native transfer object by address and adds four methods on top of the
 * nsIWebProgressListener2 wrapper it extends. Each method forwards to XPCOM.VtblCall at slots 10
 * through 13 and returns the status code unchanged.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

/**
 * @api2swt
 */
public class nsITransfer extends nsIWebProgressListener2 {
	static final int LAST_METHOD_ID = 13;
	public static final String NS_ITRANSFER_IID_STRING = "37ec75d3-97ad-4da8-afaa-eabe5b4afd73"; //$NON-NLS-1$
	public static final nsID NS_ITRANSFER_IID = new nsID(NS_ITRANSFER_IID_STRING);

	
public nsITransfer(int address) {
	super(address);
}

/**
 * The only method in this class with a long argument: aStartTime goes as a 64-bit value, while the
 * handles and flags go as int.
 */
public int Init(int aSource, int aTarget, int aDisplayName, int aMIMEInfo, long aStartTime, int aTempFile, int aCancelable, int aIsPrivate) {
	return XPCOM.VtblCall(10, getAddress(), aSource, aTarget, aDisplayName, aMIMEInfo, aStartTime, aTempFile, aCancelable, aIsPrivate);
}

public int SetSha256Hash(int aHash) {
	return XPCOM.VtblCall(11, getAddress(), aHash);
}

public int SetSignatureInfo(int aSignatureInfo) {
	return XPCOM.VtblCall(12, getAddress(), aSignatureInfo);
}

public int SetRedirects(int aRedirects) {
	return XPCOM.VtblCall(13, getAddress(), aRedirects);
}

}
