/*
 * Wraps a native object address and maps five iterator operations to XPCOM.VtblCall at slots
 * nsISupports.LAST_METHOD_ID + 1 through + 5. Each returns the native int status.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsIForwardIterator extends nsISupports {

	/** Method Ids  */
	static final int LAST_METHOD_ID = nsISupports.LAST_METHOD_ID + 5;

	/** Interface Ids */
	public static final String NS_IFORWARDITERATOR_IID_STRING = "8da01646-1dd2-11b2-98a7-c7009045be7e"; //$NON-NLS-1$

	public static final nsID NS_IFORWARDITERATOR_IID = new nsID(NS_IFORWARDITERATOR_IID_STRING);

	/**
	 * Creates an instance of nsIForwardIterator
	 * @param address the native object address to wrap
	 */
	public nsIForwardIterator(final int address) {
		super(address);
	}

	public int GetElement(final int[] aElement) {
		return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 1, getAddress(), aElement);
	}

	public int PutElement(final int aElement) {
		return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 2, getAddress(), aElement);
	}

	/**
	 * Takes no arguments beyond the wrapped address.
	 */
	public int StepForward() {
		return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 3, getAddress());
	}

	public int IsEqualTo(final int aOther, final int[] aResult) {
		return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 4, getAddress(), aOther, aResult);
	}

	/**
	 * The copy's handle is written to aIterator. It is a separate native address that would need
	 * its own wrapper.
	 */
	public int Clone(final int[] aIterator) {
		return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 5, getAddress(), aIterator);
	}
}
