/*
 * Wraps a native object pointer with one method of its own at slot 3, right after the three
 * nsISupports slots. It passes retval so the native side can store the original listener's pointer
 * in it.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsIDNSListenerProxy extends nsISupports {

	static final int LAST_METHOD_ID = 3;
	
	public static final String NS_IDNSLISTENERPROXY_IID_STRING = "60eff0e4-6f7c-493c-add9-1cbea59063ad"; //$NON-NLS-1$
	public static final nsID NS_IDNSLISTENERPROXY_IID = new nsID(NS_IDNSLISTENERPROXY_IID_STRING);

	public nsIDNSListenerProxy(int /*long*/ address) {
		super(address);
	}

	public int GetOriginalListener(int /*long*/[] retval) {
		return XPCOM.VtblCall(3, getAddress(), retval);
	}

}
