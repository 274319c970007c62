/*
 * Wraps a native XPCOM pointer with a window attribute: GetWindow at slot 3 writes the window
 * pointer into aWindow[0], and SetWindow at slot 4 passes one in.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsICommandHandlerInit extends nsISupports {

	static final int LAST_METHOD_ID = 4;

	public static final String NS_ICOMMANDHANDLERINIT_IID_STRING = "731C6C50-67D6-11d4-9529-0020183BF181"; //$NON-NLS-1$
	public static final nsID NS_ICOMMANDHANDLERINIT_IID = new nsID(NS_ICOMMANDHANDLERINIT_IID_STRING);

	public nsICommandHandlerInit (int /*long*/ address) {
		super (address);
	}

	public int GetWindow(int /*long*/[] aWindow) {
		return XPCOM.VtblCall(3, getAddress(), aWindow);
	}

	public int SetWindow(int /*long*/ aWindow) {
		return XPCOM.VtblCall(4, getAddress(), aWindow);
	}

}
