/*
 * Wraps a native object address and exposes one method, which hands a transferable, a flavor name
 * and two output arrays to XPCOM.VtblCall at slot nsISupports.LAST_METHOD_ID + 1.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsIFlavorDataProvider extends nsISupports {
	static final int LAST_METHOD_ID = nsISupports.LAST_METHOD_ID + 1;

	public static final String NS_IFLAVORDATAPROVIDER_IID_STRING = "7E225E5F-711C-11D7-9FAE-000393636592"; //$NON-NLS-1$
	public static final nsID NS_IFLAVORDATAPROVIDER_IID = new nsID(
			NS_IFLAVORDATAPROVIDER_IID_STRING);

	/**
	 * Creates an instance of nsIFlavorDataProvider
	 * @param address the native object address to wrap
	 */
	public nsIFlavorDataProvider(int address) {
		super(address);
	}

	/**
	 * The flavor travels as a byte array. aData and aDataLen are caller-owned arrays passed
	 * through unchanged. The int status from the native call is returned as is.
	 */
	public int GetFlavorData(int aTransferable, byte[] aFlavor, int[] aData, int[] aDataLen) {
		return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 1, getAddress(), aTransferable, aFlavor, aData, aDataLen);
	}

}
