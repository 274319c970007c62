/*
 * Wraps a native object address and maps four conversion calls to XPCOM.VtblCall at slots
 * nsISupports.LAST_METHOD_ID + 1 through + 4. Flavor names are passed as byte arrays, and results
 * come back through int arrays. Each method returns the native status unchanged.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsIFormatConverter extends nsISupports {

	static final int LAST_METHOD_ID = nsISupports.LAST_METHOD_ID + 4;

	public static final String NS_IFORMATCONVERTER_IID_STRING = "948A0023-E3A7-11d2-96CF-0060B0FB9956"; //$NON-NLS-1$

	public static final nsID NS_IFORMATCONVERTER_IID = new nsID(
			NS_IFORMATCONVERTER_IID_STRING);

	public nsIFormatConverter(final int address) {
		super(address);
	}

	public int GetInputDataFlavors(final int[] aDataFlavors) {
		return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 1, getAddress(), aDataFlavors);
	}

	public int GetOutputDataFlavors(final int[] aDataFlavors) {
		return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 2, getAddress(), aDataFlavors);
	}

	/**
	 * Both flavor names are byte arrays. The answer is written to aResult, not returned.
	 */
	public int CanConvert(final byte[] aFromDataFlavor, final byte[] aToDataFlavor,
			final int[] aResult) {
		return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 3, getAddress(), aFromDataFlavor,
				aToDataFlavor, aResult);
	}

	/**
	 * The input is described by an int handle plus its length. The output handle and length come
	 * back in two separate single-element arrays.
	 */
	public int Convert(final byte[] aFromDataFlavor, final int aInput, final int aInputDataLen,
			final byte[] aToDataFlavor, final int[] aOutput, final int[] aOutputDataLen) {
		return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 4, getAddress(), aFromDataFlavor,
				aInput, aInputDataLen, aToDataFlavor, aOutput, aOutputDataLen);
	}
}
