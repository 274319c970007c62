/*
 * Wraps a native object known only by its int address and reaches its one method by slot number
 * through XPCOM.VtblCall.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

@SuppressWarnings("all")
public class nsIWindowCreator extends nsISupports {
	/**
	 * Highest slot this class counts as used; nsIWindowCreator2 adds 2 to it for SetScreenId,
	 * giving 3 + 2 = 5.
	 */
	static final int LAST_METHOD_ID = 3;
	public static final String NS_IWINDOWCREATOR_IID_STRING = "30465632-A777-44cc-90F9-8145475EF999"; //$NON-NLS-1$
	public static final nsID NS_IWINDOWCREATOR_IID = new nsID(NS_IWINDOWCREATOR_IID_STRING);
		
	public nsIWindowCreator(int address) {
		super(address);
	}
	
	/**
	 * _retval is an array so the native side can write a result back into it; the int returned is
	 * whatever VtblCall returns.
	 */
	public int CreateChromeWindow(int parent, int chromeFlags, int[] _retval) {
		return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 1, getAddress(), parent, chromeFlags, _retval);
	}
}
