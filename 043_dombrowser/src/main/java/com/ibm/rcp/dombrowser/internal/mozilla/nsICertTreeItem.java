/*
 * Wraps a native certificate tree item at an int address; GetCert fills a caller-supplied array
 * through slot 3, while GetHostPort hands an int handle to slot 4.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsICertTreeItem extends nsISupports {

	public static final String NS_ICERTTREEITEM_IID_STRING = "d0180863-606e-49e6-8324-cf45ed4dd891"; //$NON-NLS-1$

	public static final nsID NS_ICERTTREEITEM_IID = new nsID(NS_ICERTTREEITEM_IID_STRING);

	static final int LAST_METHOD_ID = 4;

	public nsICertTreeItem(int address) {
		super(address);
	}

	public int GetCert(int[] cert) {
		return XPCOM.VtblCall(3, getAddress(), cert);
	}

	public int GetHostPort(int hostPort) {
		return XPCOM.VtblCall(4, getAddress(), hostPort);
	}
}
