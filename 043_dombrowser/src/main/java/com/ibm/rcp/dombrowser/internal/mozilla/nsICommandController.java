package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsICommandController extends nsISupports {

	static final int LAST_METHOD_ID = 5;

	/**IID (Interface Identifier) as a String for this interface */
	public static final String NS_ICOMMANDCONTROLLER_IID_STRING = "EEC0B435-7F53-44FE-B00A-CF3EED65C01A"; //$NON-NLS-1$

	/**The nsIID for this interface */
	public static final nsID NS_ICOMMANDCONTROLLER_IID =
		new nsID(NS_ICOMMANDCONTROLLER_IID_STRING);

	public nsICommandController (int /*long*/ address) {
		super (address);
	}

	/**
	 * aCommandName is a byte array, so the caller encodes the command name into bytes before the
	 * call.
	 */
	public int GetCommandStateWithParams(byte[] aCommandName, int /*long*/ aCommandParams) {
		return XPCOM.VtblCall(3, getAddress(), aCommandName, aCommandParams);
	}

	public int DoCommandWithParams(byte[] aCommandName, int /*long*/ aCommandParams) {
		return XPCOM.VtblCall(4, getAddress(), aCommandName, aCommandParams);
	}

	/**
	 * Both arguments are one-element out-arrays that the native side fills.
	 */
	public int GetSupportedCommands(int /*long*/[] aArity, int /*long*/[] aCommands) {
		return XPCOM.VtblCall(5, getAddress(), aArity, aCommands);
	}

}
