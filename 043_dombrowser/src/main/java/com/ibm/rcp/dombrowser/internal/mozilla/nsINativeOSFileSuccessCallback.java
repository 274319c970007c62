/*
 * Wraps a native XPCOM callback object whose one method, Complete, hands the address of a result
 * object to vtable slot 3 through XPCOM.VtblCall, so LAST_METHOD_ID is 3.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsINativeOSFileSuccessCallback extends nsISupports {
	static final int LAST_METHOD_ID = 3;

	public static final String NS_INATIVEOSFILESUCCESSCALLBACK_IID_STRING = "2C1922CA-CA1B-4099-8B61-EC23CFF49412";
	public static final nsID NS_INATIVEOSFILESUCCESSCALLBACK_IID = new nsID(NS_INATIVEOSFILESUCCESSCALLBACK_IID_STRING);
	
	public nsINativeOSFileSuccessCallback(int /*long*/ address) {
		super(address);
	}
	
	public int /*long*/ Complete(/*nsINativeOSFileResult*/int /*long*/ aResult) {
		return XPCOM.VtblCall(3, getAddress(), aResult);
	}
}
