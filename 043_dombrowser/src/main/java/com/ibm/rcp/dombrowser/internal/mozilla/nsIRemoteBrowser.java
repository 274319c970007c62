/*
 * Sends one request to a native browser object at vtable slot 3, enabling and disabling lists of
 * commands for a given action and target, and returns the status code.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsIRemoteBrowser extends nsISupports {

	static final int LAST_METHOD_ID = 3;

	public static final String NS_IREMOTEBROWSER_IID_STRING = "C8379366-F79F-4D25-89A6-22BEC0A93D16"; //$NON-NLS-1$
	public static final nsID NS_IREMOTEBROWSER_IID = new nsID(NS_IREMOTEBROWSER_IID_STRING);

	public nsIRemoteBrowser(int address) {
		super(address);
	}

	/**
	 * VtblCall passes these five values by position, so their order here has to match the native
	 * method, with aCommandCount sitting between the two byte arrays.
	 */
	public int EnableDisableCommands(int browserAction, int webNavigationOrBrowserCommand, byte[] enabledCommands, int aCommandCount, byte[] disabledCommands) {
		return XPCOM.VtblCall(3, getAddress(), browserAction, webNavigationOrBrowserCommand, enabledCommands, aCommandCount, disabledCommands);
	}
}
