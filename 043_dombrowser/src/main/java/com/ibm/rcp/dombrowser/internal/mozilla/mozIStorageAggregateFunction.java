/*
 * Wraps a native aggregate function with two slots, OnStep at 3 and OnFinal at 4. Both are
 * forwarded to XPCOM.VtblCall with the wrapped address.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class mozIStorageAggregateFunction extends nsISupports {

	/* 763217b7-3123-11da-918d-000347412e16 */
	public static final String MOZISTORAGEAGGREGATEFUNCTION_IID_STRING = "763217b7-3123-11da-918d-000347412e16"; //$NON-NLS-1$
	public static final nsID MOZISTORAGEAGGREGATEFUNCTION_IID = new nsID(MOZISTORAGEAGGREGATEFUNCTION_IID_STRING);

	static final int LAST_METHOD_ID = 4;

	public mozIStorageAggregateFunction(final int address) {
		super(address);
	}

	/**
	 * OnStep takes its arguments as a single int, while OnFinal reads the aggregate result back
	 * through an array.
	 */
	public int OnStep(final int aArguments) {
		return XPCOM.VtblCall(3, getAddress(), aArguments);
	}

	public int OnFinal(final int[] rAggregateValue) {
		return XPCOM.VtblCall(4, getAddress(), rAggregateValue);
	}
}
