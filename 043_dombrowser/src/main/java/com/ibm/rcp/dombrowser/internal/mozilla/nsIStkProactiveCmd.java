/*
 * Base wrapper for the native proactive commands in this package. It reads the command number,
 * type and qualifier from the three slots after nsISupports. Many command classes extend it and
 * number their own slots from its LAST_METHOD_ID.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

@SuppressWarnings("all")
public class nsIStkProactiveCmd extends nsISupports {

	/**
	 * Changing this offset would move every slot of each subclass that builds on it.
	 */
	static final int LAST_METHOD_ID = nsISupports.LAST_METHOD_ID + 3;

	public static final String NS_ISTKPROACTIVECMD_IID_STRING = "f47f25b2-5d84-11e4-8637-7f59ea6da82f"; //$NON-NLS-1$
	public static final nsID NS_ISTKPROACTIVECMD_IID = new nsID(NS_ISTKPROACTIVECMD_IID_STRING);


	public nsIStkProactiveCmd(int /*long*/ address) {
		super(address);
	}

	public int GetCommandNumber(short[] commandNumber) {
		return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 1, getAddress(), commandNumber);
	}

	public int GetTypeOfCommand(short[] typeOfCommand) {
		return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 2, getAddress(), typeOfCommand);
	}

	public int GetCommandQualifier(short[] commandQualifier) {
		return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 3, getAddress(), commandQualifier);
	}
}
