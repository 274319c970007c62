/*
 * Forwards hyperlink queries on a native XPCOM accessible to vtable slots 3 through 8 with
 * XPCOM.VtblCall. Each call returns the native status and writes its result into element 0 of the
 * given array.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsIAccessibleHyperLink extends nsISupports {

	static final int LAST_METHOD_ID = 8;

	/** IID string for interface nsIAccessibleHyperLink. */
	public static final String NS_IACCESSIBLEHYPERLINK_IID_STRING = "883643d4-93a5-4f32-922c-6f06e01363c1";

	/** {@link nsID} for interface nsIAccessibleHyperLink. */
	public static final nsID NS_IACCESSIBLEHYPERLINK_IID = new nsID (NS_IACCESSIBLEHYPERLINK_IID_STRING);

	/**
	 * @param address The address of a pointer to a XPCOM COM object.
	 */
	public nsIAccessibleHyperLink (int address) {
		super(address);
	}

	public int GetStartIndex (int [] aStartIndex) {
		return XPCOM.VtblCall(3, getAddress(), aStartIndex);
	}

	public int GetEndIndex (int [] aEndIndex) {
		return XPCOM.VtblCall(4, getAddress(), aEndIndex);
	}

	public int GetValid (int [] aValid) {
		return XPCOM.VtblCall(5, getAddress(), aValid);
	}

	public int GetAnchorCount (int [] aAnchorCount) {
		return XPCOM.VtblCall(6, getAddress(), aAnchorCount);
	}

	/**
	 * index goes by value ahead of the output array, here and in GetAnchor; GetAnchorCount reports
	 * how many anchors there are to ask about.
	 */
	public int GetURI (int index, int [] _retval) {
		return XPCOM.VtblCall(7, getAddress(), index, _retval);
	}

	public int GetAnchor (int index, int [] _retval) {
		return XPCOM.VtblCall(8, getAddress(), index, _retval);
	}

}
