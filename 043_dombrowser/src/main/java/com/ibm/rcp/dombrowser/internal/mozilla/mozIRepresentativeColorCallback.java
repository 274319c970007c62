/*
 * Wraps a native callback with one method, OnComplete at slot 3, which forwards a color and a
 * pixel count through XPCOM.VtblCall.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class mozIRepresentativeColorCallback extends nsISupports {

	/* e4089e21-71b6-40af-b546-33c21b90e874 */
	public static final String MOZIREPRESENTATIVECOLORCALLBACK_IID_STRING = "e4089e21-71b6-40af-b546-33c21b90e874"; //$NON-NLS-1$
	public static final nsID MOZIREPRESENTATIVECOLORCALLBACK_IID = new nsID(MOZIREPRESENTATIVECOLORCALLBACK_IID_STRING);

	static final int LAST_METHOD_ID = 3;
	
	public mozIRepresentativeColorCallback(final int address) {
		super(address);
	}
	
	/**
	 * Both values are plain ints, and nothing comes back through arrays.
	 */
	public int OnComplete(final int aColor, final int aTotalPixelCount) {
		return XPCOM.VtblCall(3, getAddress(), aColor, aTotalPixelCount);
	}
}
