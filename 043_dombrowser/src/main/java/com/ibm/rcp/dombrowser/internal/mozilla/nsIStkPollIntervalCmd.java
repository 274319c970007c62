/*
 * Wraps a native poll-interval command. It adds one duration getter on the first slot after the
 * proactive-command slots.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

@SuppressWarnings("all")
public class nsIStkPollIntervalCmd extends nsIStkProactiveCmd {

	static final int LAST_METHOD_ID = nsIStkProactiveCmd.LAST_METHOD_ID + 1;

	public static final String NS_ISTKPOLLINTERVALCMD_IID_STRING = "0a27c090-5dbc-11e4-92eb-ebc26db3db29"; //$NON-NLS-1$
	public static final nsID NS_ISTKPOLLINTERVALCMD_IID = new nsID(NS_ISTKPOLLINTERVALCMD_IID_STRING);


	public nsIStkPollIntervalCmd(int /*long*/ address) {
		super(address);
	}

	public int GetDuration(int[] duration) {
		return XPCOM.VtblCall(nsIStkProactiveCmd.LAST_METHOD_ID + 1, getAddress(), duration);
	}
}
