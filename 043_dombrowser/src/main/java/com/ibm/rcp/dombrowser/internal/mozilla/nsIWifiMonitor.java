/*
 * Registers and unregisters a native wifi listener with a native monitor through slots 3 and 4.
 * Both calls take the listener's address and return the native status.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsIWifiMonitor extends nsISupports {
	static final int LAST_METHOD_ID = 4;

	public static final String NS_IWIFIMONITOR_IID_STRING =
			"F289701E-D9AF-4685-BC2F-E4226FF7C018"; //$NON-NLS-1$
	
	public static final nsID NS_IWIFIMONITOR_IID = new nsID(
			NS_IWIFIMONITOR_IID_STRING);
	public nsIWifiMonitor (long ptr) {
		super (ptr);
	}

	/* [noscript] void StartWatching (in nsIWifiListener aListener); */
	public int StartWatching(long aListener) {
		// StopWatching, called with the same listener address, undoes this registration.
		return XPCOM.VtblCall(3, getAddress(), aListener);
	}

	/* [noscript] void StopWatching (in nsIWifiListener aListener); */
	public int StopWatching(long aListener) {
		return XPCOM.VtblCall(4, getAddress(), aListener);
	}
}
