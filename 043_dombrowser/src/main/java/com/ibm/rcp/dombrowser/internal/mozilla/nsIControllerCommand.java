/*
 * Proxy for a native controller command. Each of slots 3 to 6 receives the command name as bytes
 * together with an explicit length, and returns the native status.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

/**
 * Internal interface, not public API.
 */
public class nsIControllerCommand extends nsISupports {
	static final int LAST_METHOD_ID = 6;

	public static final String NS_ICONTROLLERCOMMAND_IID_STRING =
		"0eae9a46-1dd2-11b2-aca0-9176f05fe9db";

	public static final nsID NS_ICONTROLLERCOMMAND_IID =
		new nsID(NS_ICONTROLLERCOMMAND_IID_STRING);
		
	public nsIControllerCommand (int /*long*/ address) {
		super (address);
	}
	/**
	 * aLengthCommandName travels alongside the array and must match the bytes meant to be read.
	 * aResult receives the enabled flag at element 0.
	 */
	public int IsCommandEnabled(byte[] aCommandName, int aLengthCommandName, int /*long*/[] aResult) {
		return XPCOM.VtblCall(3, getAddress(), aCommandName, aLengthCommandName, aResult);
	}
	public int GetCommandStateParams(byte[] aCommandName, int aLengthCommandName, int /*long*/ aParams) {
		return XPCOM.VtblCall(4, getAddress(), aCommandName, aLengthCommandName, aParams);
	}
	public int DoCommand(byte[] aCommandName, int aLengthCommandName) {
		return XPCOM.VtblCall(5, getAddress(), aCommandName, aLengthCommandName);
	}
	public int DoCommandParams(byte[] aCommandName, int aLengthCommandName, int /*long*/ aParams) {
		return XPCOM.VtblCall(6, getAddress(), aCommandName, aLengthCommandName, aParams);
	}
}
