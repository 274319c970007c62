/*
 * Wraps a native XPCOM object at a given address and reads three values from it, each getter
 * forwarding the address and a caller-supplied out-array to a fixed vtable slot (3, 4 or 5)
 * through XPCOM.VtblCall and returning that call's value unchanged.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsINativeOSFileResult extends nsISupports {
	static final int LAST_METHOD_ID = 5;
	
	public static final String NS_INATIVEOSFILERESULT_IID_STRING = "08B4CF29-3D65-4E79-B522-A694C322ED07";
	public static final nsID NS_INATIVEOSFILERESULT_IID = new nsID(NS_INATIVEOSFILERESULT_IID_STRING);
	
	public nsINativeOSFileResult(int /*long*/ address) {
		super(address);
	}
	
	public int /*long*/ GetResult(int /*long*/[] aResult) {
		return XPCOM.VtblCall(3, getAddress(), aResult);
	}
	
	public int /*long*/ GetDispatchDurationMS(double[] aDispatchDurationMS) {
		return XPCOM.VtblCall(4, getAddress(), aDispatchDurationMS);
	}
	
	public int /*long*/ GetExecutionDurationMS(double[] aExecutionDurationMS) {
		return XPCOM.VtblCall(5, getAddress(), aExecutionDurationMS);
	}
}
