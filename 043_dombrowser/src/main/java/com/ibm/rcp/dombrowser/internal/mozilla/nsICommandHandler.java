/*
 * Wraps a native XPCOM pointer with Exec at slot 3 and Query at slot 4, which take the same
 * byte-array command, byte-array parameters and result array and differ only in slot.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsICommandHandler extends nsISupports {

	static final int LAST_METHOD_ID = 4;

	public static final String NS_ICOMMANDHANDLER_IID_STRING = "34A4FCF0-66FC-11d4-9528-0020183BF181"; //$NON-NLS-1$
	public static final nsID NS_ICOMMANDHANDLER_IID = new nsID(NS_ICOMMANDHANDLER_IID_STRING);

	public nsICommandHandler (int /*long*/ address) {
		super (address);
	}

	/**
	 * The native call fills result, so the array needs at least one element.
	 */
	public int Exec(byte[] aCommand, byte[] aParams, int[] result) {
		return XPCOM.VtblCall(3, getAddress(), aCommand, aParams, result);
	}

	public int Query(byte[] aCommand, byte[] aParams, int[] result) {
		return XPCOM.VtblCall(4, getAddress(), aCommand, aParams, result);
	}

}
