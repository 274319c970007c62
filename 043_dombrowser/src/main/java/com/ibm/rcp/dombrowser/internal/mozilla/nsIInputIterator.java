/*
 * Wraps a native iterator object with four vtable calls in slots 3 to 6, each forwarding its
 * arguments through XPCOM.VtblCall and returning the native status.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsIInputIterator extends nsISupports {
	/**
	 * StepForward returns only a status; the other three methods deliver their answers through
	 * aResult[0].
	 */
	static final int LAST_METHOD_ID = 6;
	public static final String NS_IINPUTITERATOR_IID_STRING = "85585e12-1dd2-11b2-a930-f6929058269a";
	public static final nsID NS_IINPUTITERATOR_IID = new nsID(NS_IINPUTITERATOR_IID_STRING);

public nsIInputIterator(int address) {
	super(address);
}

public int GetElement(int[] aResult) {
	return XPCOM.VtblCall(LAST_METHOD_ID - 3, getAddress(), aResult);
}

public int StepForward() {
	return XPCOM.VtblCall(LAST_METHOD_ID - 2, getAddress());
}

public int IsEqualTo(int aOther, int[] aResult) {
	return XPCOM.VtblCall(LAST_METHOD_ID - 1, getAddress(), aOther, aResult);
}

public int Clone(int[] aResult) {
	return XPCOM.VtblCall(LAST_METHOD_ID - 0, getAddress(), aResult);
}

}
