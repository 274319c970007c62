/*
 * Wraps a native XPCOM pointer with Handle at slot 3, which passes a command-line pointer, and
 * GetHelpInfo at slot 4, which writes into the memory at retval.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsICommandLineHandler extends nsISupports {

	static final int LAST_METHOD_ID = 4;

	public static final String NS_ICOMMANDLINEHANDLER_IID_STRING = "d4b123df-51ee-48b1-a663-002180e60d3b"; //$NON-NLS-1$
	public static final nsID NS_ICOMMANDLINEHANDLER_IID = new nsID(NS_ICOMMANDLINEHANDLER_IID_STRING);

	public nsICommandLineHandler(int /*long*/ address) {
		super(address);
	}

	public int Handle(int /*long*/ aCmdLine) {
		return XPCOM.VtblCall(3, getAddress(), aCmdLine);
	}

	public int GetHelpInfo(int /*long*/ retval) {
		return XPCOM.VtblCall(4, getAddress(), retval);
	}

}
