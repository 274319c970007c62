/*
 * Wraps a native object held at an int address and exposes three calls. Each forwards to
 * XPCOM.VtblCall with a fixed index (3, 4 or 5), getAddress() and its own arguments, and returns
 * that int result unchanged.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsIProcessScriptLoader extends nsISupports {

	/**
	 * Equals the highest index used below, 5, in GetDelayedProcessScripts.
	 */
	static final int LAST_METHOD_ID = 5;
	public static final String NS_IPROCESSSCRIPTLOADER_IID_STRING = "7e1e1a20-b24f-11e4-ab27-0800200c9a66"; //$NON-NLS-1$
	public static final nsID NS_IPROCESSSCRIPTLOADER_IID =
		new nsID(NS_IPROCESSSCRIPTLOADER_IID_STRING);

	public nsIProcessScriptLoader (int address) {
		super(address);
	}

	public int LoadProcessScript(int aURL, int aAllowDelayedLoad) {
		return XPCOM.VtblCall(3, getAddress(), aURL, aAllowDelayedLoad);
	}

	public int RemoveDelayedProcessScript(int aURL) {
		return XPCOM.VtblCall(4, getAddress(), aURL);
	}

	public int GetDelayedProcessScripts(int[] scripts) {
		return XPCOM.VtblCall(5, getAddress(), scripts);
	}
}
