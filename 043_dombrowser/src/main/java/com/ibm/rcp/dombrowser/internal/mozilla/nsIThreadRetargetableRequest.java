/*
 * Wraps a native request pointer whose one method, RetargetDeliveryTo, forwards a new target
 * address to literal slot 3 through XPCOM.VtblCall and returns the native status.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsIThreadRetargetableRequest extends nsISupports {

	static final int LAST_METHOD_ID                = nsISupports.LAST_METHOD_ID + 1;
	public static final String NS_ITHREADRETARGETABLEREQUEST_IID_STRING    = "27b84c48-5a73-4ba4-a8a4-8b5e649a145e"; //$NON-NLS-1$
	public static final nsID   NS_ITHREADRETARGETABLEREQUEST_IID           = new nsID(NS_ITHREADRETARGETABLEREQUEST_IID_STRING);

	public nsIThreadRetargetableRequest(int /*long*/ address) {
		super(address);
	}

	public int RetargetDeliveryTo (int /*long*/ aNewTarget) {
		return XPCOM.VtblCall(3, getAddress(), aNewTarget);
	}
}
