/*
 * Adds one native slot to nsIShellService, reached by a fixed index rather than an offset from the
 * parent's count.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

@SuppressWarnings("all")
public class nsIWindowsShellService extends nsIShellService {
	static final int LAST_METHOD_ID = 14;
	public static final String NS_IWINDOWSSHELLSERVICE_IID_STRING = "89b0a761-d9a0-4c39-ab83-d81566459a31"; //$NON-NLS-1$
	public static final nsID NS_IWINDOWSSHELLSERVICE_IID = new nsID(NS_IWINDOWSSHELLSERVICE_IID_STRING);
		
	public nsIWindowsShellService(int address) {
		super(address);
	}

	public int ShortcutMaintenance() {
		// Calls slot 14, the same number as this class's LAST_METHOD_ID.
		return XPCOM.VtblCall(14, getAddress());
	}
}
