package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsIOutputIterator extends nsISupports {
	static final int LAST_METHOD_ID = 4;
	public static final String NS_IOUTPUTITERATOR_IID_STRING = "7330650e-1dd2-11b2-a0c2-9ff86ee97bed"; //$NON-NLS-1$
	public static final nsID NS_IOUTPUTITERATOR_IID = new nsID(NS_IOUTPUTITERATOR_IID_STRING);

public nsIOutputIterator(int /*long*/ address) {
	super(address);
}

/**
 * Two methods only: PutElement in slot 3 and StepForward in slot 4, matching LAST_METHOD_ID 4.
 */
public int /*long*/ PutElement(int /*long*/ elem) {
	return XPCOM.VtblCall(3, getAddress(), elem);
}

public int /*long*/ StepForward() {
	return XPCOM.VtblCall(4, getAddress());
}

}
