/*
 * Wraps a native set-up-event-list command. It adds one getter that reads the event array and its
 * short count in a single call.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

@SuppressWarnings("all")
public class nsIStkSetupEventListCmd extends nsIStkProactiveCmd {

	static final int LAST_METHOD_ID = nsIStkProactiveCmd.LAST_METHOD_ID + 1;

	public static final String NS_ISTKSETUPEVENTLISTCMD_IID_STRING = "5f796dec-5e6a-11e4-aaf3-bb675cb36df5"; //$NON-NLS-1$
	public static final nsID NS_ISTKSETUPEVENTLISTCMD_IID = new nsID(NS_ISTKSETUPEVENTLISTCMD_IID_STRING);


	public nsIStkSetupEventListCmd(int /*long*/ address) {
		super(address);
	}

	/**
	 * Both arrays go to the first slot after the proactive-command slots.
	 */
	public int GetEventList(int[] events, short[] count) {
		return XPCOM.VtblCall(nsIStkProactiveCmd.LAST_METHOD_ID + 1, getAddress(), events, count);
	}
}
