/*
 * Wraps a native timer object by its address and offers three getters that call XPCOM.VtblCall at
 * slots 3, 4 and 5, each with an array that receives the result. The constants give the action
 * codes and an invalid timer value.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsIStkTimer extends nsISupports{
	
	static final int LAST_METHOD_ID = 5;
	public static final String NS_ISTKTIMER_IID_STRING = "1ec0d430-eeec-11e4-8566-df81b6d562c8";
	public static final nsID NS_ISTKTIMER_IID = new nsID(NS_ISTKTIMER_IID_STRING);
	/**
	 * Written as 0xFFFFFFFF in an int, this equals -1.
	 */
	public static final int TIMER_VALUE_INVALID = 0xFFFFFFFF;
	public static final short TIMER_ACTION_START= 0x00;
	public static final short TIMER_ACTION_DEACTIVATE= 0x01;	
	public static final short TIMER_ACTION_GET_CURRENT_VALUE  =0x02;
	/**
	 * 0xFF fits in a short, so this equals 255 rather than -1.
	 */
	public static final short TIMER_ACTION_INVALID =0xFF;

	
	public nsIStkTimer(int /*long*/ address) {
		super(address);
	}
	
	public int GetTimerId(short[] aTimerId) {
		return XPCOM.VtblCall(3, getAddress(), aTimerId);
	}
	
	public int GetTimerValue(int[] aTimeValue) {
		return XPCOM.VtblCall(4, getAddress(), aTimeValue);
	}
	
	public int GetTimerAction(short[] aTimerAction) {
		return XPCOM.VtblCall(5, getAddress(), aTimerAction);
	}
	

}
