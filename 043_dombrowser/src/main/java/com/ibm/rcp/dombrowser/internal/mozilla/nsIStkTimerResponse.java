/*
 * Extends nsIStkTerminalResponse with GetTimer, which calls XPCOM.VtblCall at slot 5, equal to
 * LAST_METHOD_ID, with aTimer as the array that receives the value.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsIStkTimerResponse extends nsIStkTerminalResponse{
	
	static final int LAST_METHOD_ID = 5;
	public static final String NS_ISTKTIMERRESPONSE_IID_STRING = "19f37a02-ed84-11e4-8316-0fde52ecfba6";
	public static final nsID NS_ISTKTIMERRESPONSE_IID = new nsID(NS_ISTKTIMERRESPONSE_IID_STRING);
	
	public nsIStkTimerResponse(int /*long*/ address) {
		super(address);
	}
	
	public int GetTimer(int[] aTimer) {
		return XPCOM.VtblCall(5, getAddress(), aTimer);
	}
}
