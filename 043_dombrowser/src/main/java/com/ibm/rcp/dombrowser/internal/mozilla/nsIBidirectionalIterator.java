package com.ibm.rcp.dombrowser.internal.mozilla;

/**
 * nsIBidirectionalIterator
 */
public class nsIBidirectionalIterator extends nsISupports {
	/**
	 * Native: NS_IBIDIRECTIONALITERATOR_IID_STRING
	 */
	public static final String NS_IBIDIRECTIONALITERATOR_IID_STRING = "948defaa-1dd1-11b2-89f6-8ce81f5ebda9"; //$NON-NLS-1$
	/**
	 * Native: NS_IBIDIRECTIONALITERATOR_IID
	 */
	public static final nsID NS_IBIDIRECTIONALITERATOR_IID = new nsID(NS_IBIDIRECTIONALITERATOR_IID_STRING);
	/**
	 * Highest vtable slot called here. The methods use slots 3 to 8, and each literal index must
	 * equal the native slot because none is derived from declaration order.
	 */
	static final int LAST_METHOD_ID = 8;

	/**
	 * @param address the XPCOM address of the object
	 */
	public nsIBidirectionalIterator(int address) {
		super(address);
	}

	/**
	 * Native: GetElement
	 * <br> Method id: 3
	 *
	 * @param  element [out] (nsIContent *)
	 * @return  (nsresult)
	 */
	public int GetElement(int[] element) {
		// element[0] receives the raw content pointer, so the array needs at least one element.
		return XPCOM.VtblCall(3, getAddress(), element);
	}

	/**
	 * Native: PutElement
	 * <br> Method id: 4
	 *
	 * @param  element  (nsIContent *)
	 * @return  (nsresult)
	 */
	public int PutElement(int element) {
		return XPCOM.VtblCall(4, getAddress(), element);
	}

	/**
	 * Native: StepForward
	 * <br> Method id: 5
	 *
	 * @return  (nsresult)
	 */
	public int StepForward() {
		return XPCOM.VtblCall(5, getAddress());
	}

	/**
	 * Native: StepBackward
	 * <br> Method id: 6
	 *
	 * @return  (nsresult)
	 */
	public int StepBackward() {
		return XPCOM.VtblCall(6, getAddress());
	}

	/**
	 * Native: IsEqualTo
	 * <br> Method id: 7
	 *
	 * @param  right  (nsIBidirectionalIterator *)
	 * @param  equalTo [out]  (PRBool*)
	 * @return  (nsresult)
	 */
	public int IsEqualTo(int right, int[] equalTo) {
		// right is the raw address of the other iterator, not a Java wrapper. The result lands in
		// equalTo[0].
		return XPCOM.VtblCall(7, getAddress(), right, equalTo);
	}

	/**
	 * Native: Clone
	 * <br> Method id: 8
	 *
	 * @param  outIterator [out]  (nsIBidirectionalIterator **)
	 * @return  (nsresult)
	 */
	public int Clone(int[] outIterator) {
		// outIterator[0] receives the raw address of a new iterator, which can be passed to the
		// nsIBidirectionalIterator constructor.
		return XPCOM.VtblCall(8, getAddress(), outIterator);
	}
}
