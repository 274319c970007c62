/*
 * Wraps a native modal window's dialog arguments and return value. Both are read through int[]
 * out-arrays, and the return value is set as a plain int at slot 5.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsIDOMModalContentWindow extends nsISupports
{
	static final int LAST_METHOD_ID = 5;

	public nsIDOMModalContentWindow(int address) {
		super(address);
	}

	public int GetDialogArguments(int[] aArguments) {
		return XPCOM.VtblCall(3, getAddress(), aArguments);
	}

	public int GetReturnValue(int[] aReturnValue) {
		return XPCOM.VtblCall(4, getAddress(), aReturnValue);
	}

	public int SetReturnValue(int aReturnValue) {
		return XPCOM.VtblCall(5, getAddress(), aReturnValue);
	}

	public static final String NS_IDOMMODALCONTENTWINDOW_IID_STRING = "3f4cb2d0-5f7e-44a9-9f4f-370945f8db08";
	public static final nsID NS_IDOMMODALCONTENTWINDOW_IID = new nsID(
			NS_IDOMMODALCONTENTWINDOW_IID_STRING);
}
