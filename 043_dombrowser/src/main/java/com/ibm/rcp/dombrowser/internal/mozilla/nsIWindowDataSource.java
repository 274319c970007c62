/*
 * Exposes one native lookup, GetWindowForResource, which passes a byte array and an output holder
 * to XPCOM.VtblCall at the first slot after nsISupports.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

@SuppressWarnings("all")
public class nsIWindowDataSource extends nsISupports {
	static final int LAST_METHOD_ID = 3;
	public static final String NS_IWINDOWDATASOURCE_IID_STRING = "3722A5B9-5323-4ed0-BB1A-8299F27A4E89"; //$NON-NLS-1$
	public static final nsID NS_IWINDOWDATASOURCE_IID = new nsID(NS_IWINDOWDATASOURCE_IID_STRING);
		
	public nsIWindowDataSource(int address) {
		super(address);
	}

	/**
	 * aResourceID goes over as raw bytes; this method adds no encoding or terminator, so the
	 * caller supplies the bytes exactly as the native side is to read them.
	 */
	public int GetWindowForResource(byte[] aResourceID, int[] _retval) {
		return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 1, getAddress(), aResourceID, _retval);
	}
}
