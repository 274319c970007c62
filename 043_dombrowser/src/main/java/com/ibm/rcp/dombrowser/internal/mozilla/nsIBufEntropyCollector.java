/*
 * Adds two calls to the nsIEntropyCollector wrapper it extends, numbering their vtable slots past
 * that parent's LAST_METHOD_ID rather than past nsISupports, so ForwardTo lands on parent + 1 and
 * DontForward on parent + 2.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsIBufEntropyCollector extends nsIEntropyCollector {
	public static final String NS_IBUFENTROPYCOLLECTOR_IID_STRING = "485b87a8-5dd7-4b8d-8ea8-dee53201f899"; //$NON-NLS-1$
	static final public nsID NS_IBUFENTROPYCOLLECTOR_IID = new nsID(NS_IBUFENTROPYCOLLECTOR_IID_STRING);

	static final int LAST_METHOD_ID	= nsIEntropyCollector.LAST_METHOD_ID + 2;

	public nsIBufEntropyCollector(int /*long*/ address) {
		super(address);
	}

	public int /*long*/ ForwardTo(int /*long*/ aCollector) {
		return XPCOM.VtblCall(nsIEntropyCollector.LAST_METHOD_ID + 1, getAddress(), aCollector);
	}

	public int /*long*/ DontForward() {
		return XPCOM.VtblCall(nsIBufEntropyCollector.LAST_METHOD_ID, getAddress());
	}
}
