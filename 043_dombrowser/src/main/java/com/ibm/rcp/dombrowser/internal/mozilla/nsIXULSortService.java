package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsIXULSortService extends nsISupports {

	/**
	 * One method. Sort's offset +1 is the same slot as this constant.
	 */
	static final int LAST_METHOD_ID = nsISupports.LAST_METHOD_ID + 1;

	public static final String NS_IXULSORTSERVICE_IID_STRING = "F29270C8-3BE5-4046-9B57-945A84DFF132";
	public static final nsID NS_IXULSORTSERVICE_IID =
		new nsID(NS_IXULSORTSERVICE_IID_STRING);

	/**
	 * Separate bits, so the two can be combined with OR.
	 */
	public static final int SORT_COMPARECASE = 0x00000001;
	public static final int SORT_INTEGER     = 0x00000100;

	public nsIXULSortService(int /*long*/ address) {
		super(address);
	}

	/* void sort (in nsIDOMElement node, in string sortResource, in string sortDirection); */
	public int /*long*/ Sort(int /*long*/ node, int /*long*/ sortResource, int /*long*/ sortDirection) {
		return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID+1, getAddress(), node, sortResource, sortDirection);
	}
}
