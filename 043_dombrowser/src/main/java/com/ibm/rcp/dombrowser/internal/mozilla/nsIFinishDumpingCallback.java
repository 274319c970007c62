/*
 * Wraps a native callback with a single Callback method that passes its data handle to
 * XPCOM.VtblCall at index 3.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsIFinishDumpingCallback extends nsISupports {
	
	static final int LAST_METHOD_ID = 3;	
	public static final String NS_IFINISHDUMPINGCALLBACK_IID_STRING = "2dea18fc-fbfa-4bf7-ad45-0efaf5495f5e"; //$NON-NLS-1$
	public static final nsID NS_IFINISHDUMPINGCALLBACK_IID = new nsID(NS_IFINISHDUMPINGCALLBACK_IID_STRING);

	public nsIFinishDumpingCallback(int /*long*/ address) {
		super(address);
	}

	public int /*long*/ Callback(int /*long*/ data) {
		return XPCOM.VtblCall(LAST_METHOD_ID, getAddress(), data);
	}

}
