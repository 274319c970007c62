/*
 * Wraps one native method, SetProgressState on slot 3, and defines five state codes numbered 0 to
 * 4.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsITaskbarProgress extends nsISupports {

	static final int LAST_METHOD_ID = 3;

	/**
	 * Five distinct int codes, 0 through 4, of the same type as the state parameter below.
	 */
	public static final int STATE_NO_PROGRESS = 0x0;
	public static final int STATE_INDETERMINATE = 0x1;
	public static final int STATE_NORMAL = 0x2;
	public static final int STATE_ERROR = 0x3;
	public static final int STATE_PAUSED = 0x4;

	public static final String NS_ITASKBARPROGRESS_IID_STRING = "23ac257d-ef3c-4033-b424-be7fef91a86c";
	public static final nsID NS_ITASKBARPROGRESS_IID = new nsID(NS_ITASKBARPROGRESS_IID_STRING);

	public nsITaskbarProgress(int address) {
		super(address);
	}

	/**
	 * The two counts are Java longs, 64 bits wide, and go to the native side after the int state
	 * in that order; int values passed here widen without a cast.
	 */
	public int SetProgressState(int state, long currentValue, long maxValue) {
		return XPCOM.VtblCall(3, getAddress(), state, currentValue, maxValue);
	}
}
