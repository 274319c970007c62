/*
 * Wraps a native provide-local-info command. It reads one short, the local info type, from the
 * first slot after the proactive-command slots.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

@SuppressWarnings("all")
public class nsIStkProvideLocalInfoCmd extends nsIStkProactiveCmd {

	static final int LAST_METHOD_ID = nsIStkProactiveCmd.LAST_METHOD_ID + 1;

	public static final String NS_ISTKPROVIDELOCALINFOCMD_IID_STRING = "89a304ce-5dc6-11e4-8dce-23723fb242b4"; //$NON-NLS-1$
	public static final nsID NS_ISTKPROVIDELOCALINFOCMD_IID = new nsID(NS_ISTKPROVIDELOCALINFOCMD_IID_STRING);


	public nsIStkProvideLocalInfoCmd(int /*long*/ address) {
		super(address);
	}

	public int GetLocalInfoType(short[] localInfoType) {
		return XPCOM.VtblCall(nsIStkProactiveCmd.LAST_METHOD_ID + 1, getAddress(), localInfoType);
	}
}
