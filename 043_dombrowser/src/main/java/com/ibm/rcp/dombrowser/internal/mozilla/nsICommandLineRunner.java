/*
 * Extends the nsICommandLine wrapper, so its four methods take the slots after that interface's
 * last one: with nsICommandLine.LAST_METHOD_ID at 15, Init is slot 16, SetWindowContext 17, Run 18
 * and GetHelpText 19.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsICommandLineRunner extends nsICommandLine {

	/**
	 * 15 + 4 = 19; deriving it from the parent constant keeps these slot numbers right if
	 * nsICommandLine's count changes.
	 */
	static final int LAST_METHOD_ID = nsICommandLine.LAST_METHOD_ID + 4;

	public static final String NS_ICOMMANDLINERUNNER_IID_STRING = "c9f2996c-b25a-4d3d-821f-4cd0c4bc8afb"; //$NON-NLS-1$
	public static final nsID NS_ICOMMANDLINERUNNER_IID = new nsID(NS_ICOMMANDLINERUNNER_IID_STRING);

	public nsICommandLineRunner(int /*long*/ address) {
		super(address);
	}

	public int Init(int aArgc, int /*long*/ aArgv, int /*long*/ aCurrentDir, int /*long*/ aState) {
		return XPCOM.VtblCall(nsICommandLine.LAST_METHOD_ID + 1, getAddress(), aArgc, aArgv, aCurrentDir, aState);
	}

	public int SetWindowContext(int /*long*/ aWindowContext) {
		return XPCOM.VtblCall(nsICommandLine.LAST_METHOD_ID + 2, getAddress(), aWindowContext);
	}

	public int Run() {
		return XPCOM.VtblCall(nsICommandLine.LAST_METHOD_ID + 3, getAddress());
	}

	public int GetHelpText(int /*long*/ retval) {
		return XPCOM.VtblCall(nsICommandLine.LAST_METHOD_ID + 4, getAddress(), retval);
	}

}
