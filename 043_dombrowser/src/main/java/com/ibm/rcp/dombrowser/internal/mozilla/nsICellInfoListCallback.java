/*
 * Wraps a native callback object that receives either a cell info list handle with a result code
 * on slot 3 or a failure reason on slot 4, each forwarded to XPCOM.VtblCall at the stored address.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsICellInfoListCallback extends nsISupports {

	public static final String NS_ICELLINFOLISTCALLBACK_IID_STRING = "d8fae631-7ade-4024-b288-7efe75e6b091"; //$NON-NLS-1$

	public static final nsID NS_ICELLINFOLISTCALLBACK_IID = new nsID(NS_ICELLINFOLISTCALLBACK_IID_STRING);

	static final int LAST_METHOD_ID = 4;

	public nsICellInfoListCallback(int address) {
		super(address);
	}

	public int NotifyGetCellInfoList(int cellInfoList, int result) {
		return XPCOM.VtblCall(3, getAddress(), cellInfoList, result);
	}

	public int NotifyGetCellInfoListFailed(int reason) {
		return XPCOM.VtblCall(4, getAddress(), reason);
	}
}
