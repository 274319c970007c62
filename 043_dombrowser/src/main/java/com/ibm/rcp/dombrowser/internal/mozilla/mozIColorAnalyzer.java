/*
 * Wraps a native color-analysis interface with one call, slot 3, which passes an image and a
 * callback address.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class mozIColorAnalyzer extends nsISupports {

	static final int LAST_METHOD_ID = 3;

	public static final String MOZICOLORANALYZER_IID_STRING = "d056186c-28a0-494e-aacc-9e433772b143"; //$NON-NLS-1$
	public static final nsID MOZICOLORANALYZER_IID = new nsID(MOZICOLORANALYZER_IID_STRING);

	public mozIColorAnalyzer(int /*long*/ address) {
		super(address);
	}
	/**
	 * Slot 3 is both the only slot used and LAST_METHOD_ID.
	 */
	public int FindRepresentativeColor(int /*long*/ image, int /*long*/ callback) {
		return XPCOM.VtblCall(3, getAddress(), image, callback);
	}
}
