/*
 * Wraps a native notifier at a given address; four methods at slots 3 to 6 each pass a host
 * address and a port, plus a third value where present, to XPCOM.VtblCall.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsIDashboardEventNotifier extends nsISupports {
	
	static final int LAST_METHOD_ID = 6;

	public static final String NS_IDASHBOARDEVENTNOTIFIER_IID_STRING = "24fdfcbe-54cb-4997-8392-3c476126ea3b"; //$NON-NLS-1$
	
	public static final nsID NS_IDASHBOARDEVENTNOTIFIER_IID = new nsID(NS_IDASHBOARDEVENTNOTIFIER_IID_STRING);

	public nsIDashboardEventNotifier(int /*long*/ address) {
		super(address);
	}

	public int AddHost(int /*long*/ host, int port, int /*long*/ param) {
		return XPCOM.VtblCall(3, getAddress(), host, port, param);
	}

	/**
	 * RemoveHost is the only call here without the trailing third argument.
	 */
	public int RemoveHost(int /*long*/ host, int port) {
		return XPCOM.VtblCall(4, getAddress(), host, port);
	}

	public int NewMsgSent(int /*long*/ host, int port, int /*long*/ param) {
		return XPCOM.VtblCall(5, getAddress(), host, port, param);
	}

	public int NewMsgReceived(int /*long*/ host, int port, int /*long*/ param) {
		return XPCOM.VtblCall(6, getAddress(), host, port, param);
	}
	
}
