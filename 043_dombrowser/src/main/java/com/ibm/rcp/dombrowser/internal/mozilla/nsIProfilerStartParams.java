/*
 * Wraps a native object held at an int address. It pairs getters and setters for entries and
 * interval and adds getters for features and thread filter names, each forwarding to
 * XPCOM.VtblCall at indices 3 through 8.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsIProfilerStartParams extends nsISupports {

	static final int LAST_METHOD_ID = 8;
	public static final String NS_IPROFILERSTARTPARAMS_IID_STRING = "0a175ba7-8fcf-4ce9-9c4b-ccc6272f4425"; //$NON-NLS-1$
	public static final nsID NS_IPROFILERSTARTPARAMS_IID =
		new nsID(NS_IPROFILERSTARTPARAMS_IID_STRING);

	public nsIProfilerStartParams (int address) {
		super(address);
	}

	public int GetEntries(int[] entries) {
		return XPCOM.VtblCall(3, getAddress(), entries);
	}

	/**
	 * Each setter sits one index after its getter (entries at 3 and 4, interval at 5 and 6) and
	 * passes a plain value rather than an array.
	 */
	public int SetEntries(int entries) {
		return XPCOM.VtblCall(4, getAddress(), entries);
	}

	public int GetInterval(double[] interval) {
		return XPCOM.VtblCall(5, getAddress(), interval);
	}

	public int SetInterval(double interval) {
		return XPCOM.VtblCall(6, getAddress(), interval);
	}

	public int GetFeatures(int[] features) {
		return XPCOM.VtblCall(7, getAddress(), features);
	}

	public int GetThreadFilterNames(int[] aThreadFilterNames) {
		return XPCOM.VtblCall(8, getAddress(), aThreadFilterNames);
	}
}
