package com.ibm.rcp.dombrowser.internal.mozilla;

/**
 * nsIBidirectionalEnumerator
 */
public class nsIBidirectionalEnumerator extends nsIEnumerator {
	/**
	 * Native: NS_IBIDIRECTIONALENUMERATOR_IID_STRING
	 */
	public static final String NS_IBIDIRECTIONALENUMERATOR_IID_STRING = "75f158a0-cadd-11d2-8cca-0060b0fc14a3"; //$NON-NLS-1$
	/**
	 * Native: NS_IBIDIRECTIONALENUMERATOR_IID
	 */
	public static final nsID NS_IBIDIRECTIONALENUMERATOR_IID = new nsID(NS_IBIDIRECTIONALENUMERATOR_IID_STRING);
	/**
	 * Highest vtable slot called here. Last and Prev take slots 7 and 8, and changing either
	 * literal would call a different native method.
	 */
	static final int LAST_METHOD_ID = 8;

	/**
	 * @param address the XPCOM address of the object
	 */
	public nsIBidirectionalEnumerator(int address) {
		super(address);
	}

	/**
	 * Native: Last
	 * <br> Method id: 7
	 *
	 * @return  (nsresult)
	 */
	public int Last() {
		return XPCOM.VtblCall(7, getAddress());
	}

	/**
	 * Native: Prev
	 * <br> Method id: 8
	 *
	 * @return  (nsresult)
	 */
	public int Prev() {
		return XPCOM.VtblCall(8, getAddress());
	}
}
