/*
 * Moves a native random-access iterator through vtable slots 3 to 12. It reads and writes the
 * current element or one at an index, steps forward or back by one or by a count, compares with
 * another iterator and clones. Each method forwards the stored address and its arguments to
 * XPCOM.VtblCall and returns the status code. Results come back in element 0 of the out array.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsIRandomAccessIterator extends nsISupports {

	static final int LAST_METHOD_ID = 12;

	public static final String NS_IRANDOMACCESSITERATOR_IID_STRING = "9bd6fdb0-1dd1-11b2-9101-d15375968230"; //$NON-NLS-1$
	public static final nsID NS_IRANDOMACCESSITERATOR_IID = new nsID(NS_IRANDOMACCESSITERATOR_IID_STRING);

	public nsIRandomAccessIterator(int address) {
		super(address);
	}

	public int GetElement(int[] _retval) {
		return XPCOM.VtblCall(3, getAddress(), _retval);
	}

	public int GetElementAt(int /* int */index, int[] _retval) {
		return XPCOM.VtblCall(4, getAddress(), index, _retval);
	}

	public int PutElement(int aElement) {
		return XPCOM.VtblCall(5, getAddress(), aElement);
	}

	public int PutElementAt(int /* int */index, int /* ISupports */aElement) {
		return XPCOM.VtblCall(6, getAddress(), index, aElement);
	}

	public int StepForward() {
		return XPCOM.VtblCall(7, getAddress());
	}

	public int StepForwardBy(int /* int */stepCount) {
		return XPCOM.VtblCall(8, getAddress(), stepCount);
	}

	public int StepBackward() {
		return XPCOM.VtblCall(9, getAddress());
	}

	public int StepBackwardBy(int /* int */stepCount) {
		return XPCOM.VtblCall(10, getAddress(), stepCount);
	}

	public int IsEqualTo(int aOther, int[] _retval) {
		return XPCOM.VtblCall(11, getAddress(), aOther, _retval);
	}

	/**
	 * Clone writes the pointer of a native iterator into _retval[0]; calling it from Java needs a
	 * new nsIRandomAccessIterator built from that address, since the constructor is the only way
	 * to attach one.
	 */
	public int Clone(int[] _retval) {
		return XPCOM.VtblCall(12, getAddress(), _retval);
	}
}
