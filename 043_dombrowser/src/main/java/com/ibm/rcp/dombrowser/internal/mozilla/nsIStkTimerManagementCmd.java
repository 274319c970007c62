/*
 * Adds one getter to nsIStkProactiveCmd that calls XPCOM.VtblCall at slot 6, the value of
 * LAST_METHOD_ID, passing the object's address and the aTimer array for the result.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsIStkTimerManagementCmd extends nsIStkProactiveCmd{
	
	static final int LAST_METHOD_ID = 6;
	public static final String NS_ISTKTIMERMANAGEMENTCMD_IID_STRING = "e421b122-60f3-11e4-b8d7-bfe75825a796";
	public static final nsID NS_ISTKTIMERMANAGEMENTCMD_IID = new nsID(NS_ISTKTIMERMANAGEMENTCMD_IID_STRING);
	
	public nsIStkTimerManagementCmd(int /*long*/ address) {
		super(address);
	}
	
	public int GetTimerInfo(int[] aTimer) {
		return XPCOM.VtblCall(6, getAddress(), aTimer);
	}
}
