/*
 * Base wrapper for native terminal responses. It reads the result code and additional information
 * from the two slots after nsISupports, forwarding each short array to XPCOM.VtblCall and
 * returning its status. The constants give the result code values and the additional-information
 * values, and subclasses such as the local-info and select-item responses number their slots from
 * LAST_METHOD_ID.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

@SuppressWarnings("all")
public class nsIStkTerminalResponse extends nsISupports {

	/**
	 * Subclasses start at nsISupports.LAST_METHOD_ID + 3 because of these two slots.
	 */
	static final int LAST_METHOD_ID = nsISupports.LAST_METHOD_ID + 2;

	public static final String NS_ISTKTERMINALRESPONSE_IID_STRING = "8e9f94de-0059-11e5-8608-67b08648d3d9"; //$NON-NLS-1$
	public static final nsID NS_ISTKTERMINALRESPONSE_IID = new nsID(NS_ISTKTERMINALRESPONSE_IID_STRING);

	/**
	 * The result codes fall into groups by their high nibble: 0x0_, 0x1_, 0x2_ and 0x3_. Some
	 * values in those ranges, such as 0x05 and 0x25, have no constant.
	 */
	public static final short RESULT_OK = 0x00;
	public static final short RESULT_PRFRMD_WITH_PARTIAL_COMPREHENSION = 0x01;
	public static final short RESULT_PRFRMD_WITH_MISSING_INFO = 0x02;
	public static final short RESULT_PRFRMD_WITH_ADDITIONAL_EFS_READ = 0x03;
	public static final short RESULT_PRFRMD_ICON_NOT_DISPLAYED = 0x04;
	public static final short RESULT_PRFRMD_LIMITED_SERVICE = 0x06;
	public static final short RESULT_UICC_SESSION_TERM_BY_USER = 0x10;
	public static final short RESULT_BACKWARD_MOVE_BY_USER = 0x11;
	public static final short RESULT_NO_RESPONSE_FROM_USER = 0x12;
	public static final short RESULT_HELP_INFO_REQUIRED = 0x13;
	public static final short RESULT_USSD_SS_SESSION_TERM_BY_USER = 0x14;
	public static final short RESULT_TERMINAL_CRNTLY_UNABLE_TO_PROCESS = 0x20;
	public static final short RESULT_NETWORK_CRNTLY_UNABLE_TO_PROCESS = 0x21;
	public static final short RESULT_USER_NOT_ACCEPT = 0x22;
	public static final short RESULT_USER_CLEAR_DOWN_CALL = 0x23;
	public static final short RESULT_ACTION_CONTRADICTION_TIMER_STATE = 0x24;
	public static final short RESULT_LAUNCH_BROWSER_ERROR = 0x26;
	public static final short RESULT_BEYOND_TERMINAL_CAPABILITY = 0x30;
	public static final short RESULT_CMD_TYPE_NOT_UNDERSTOOD = 0x31;
	public static final short RESULT_CMD_DATA_NOT_UNDERSTOOD = 0x32;
	public static final short RESULT_CMD_NUM_NOT_KNOWN = 0x33;
	public static final short RESULT_SS_RETURN_ERROR = 0x34;
	public static final short RESULT_SMS_RP_ERROR = 0x35;
	public static final short RESULT_REQUIRED_VALUES_MISSING = 0x36;
	public static final short RESULT_USSD_RETURN_ERROR = 0x37;
	public static final short RESULT_MULTI_CARDS_CMD_ERROR = 0x38;
	public static final short RESULT_USIM_CALL_CONTROL_PERMANENT = 0x39;
	public static final short RESULT_BIP_ERROR = 0x3a;
	/**
	 * This value shares 0x01 with RESULT_PRFRMD_WITH_PARTIAL_COMPREHENSION, so it is told apart
	 * only by which getter returned it.
	 */
	public static final short ADDITIONAL_INFO_ME_PROBLEM_SCREEN_IS_BUSY = 0x01;

	/**
	 * This sentinel is an int with value 0xffff, while GetAdditionalInformation fills a short
	 * array.
	 */
	public static final int ADDITIONAL_INFO_INVALID = 0xffff;


	public nsIStkTerminalResponse(int /*long*/ address) {
		super(address);
	}

	/**
	 * Reads from slot +1. GetAdditionalInformation below reads from slot +2.
	 */
	public int GetResultCode(short[] resultCode) {
		return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 1, getAddress(), resultCode);
	}

	public int GetAdditionalInformation(short[] additionalInformation) {
		return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 2, getAddress(), additionalInformation);
	}
}
