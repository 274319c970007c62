/*
 * Holds a native object address and forwards Compare to XPCOM.VtblCall at slot 3, returning
 * VtblCall's int.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsIVersionComparator extends nsISupports {

	static final int LAST_METHOD_ID = 3;

	public static final String NS_IVERSIONCOMPARATOR_IID_STRING =
			"e6cd620a-edbb-41d2-9e42-9a2ffc8107f3"; //$NON-NLS-1$
	public static final nsID NS_IVERSIONCOMPARATOR_IID = new nsID(NS_IVERSIONCOMPARATOR_IID_STRING);

	public nsIVersionComparator(final int pe) {
		super(pe);
	}

	/**
	 * aA and aB are plain ints and _retval an int array, passed in that order.
	 */
	public int Compare(final int aA, final int aB, final int[] _retval) {
		return XPCOM.VtblCall(LAST_METHOD_ID, this.getAddress(), aA, aB, _retval);
	}

}
