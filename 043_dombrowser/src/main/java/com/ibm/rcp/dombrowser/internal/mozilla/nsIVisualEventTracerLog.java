/*
 * Holds a native object address and forwards two calls to XPCOM.VtblCall at slots 3 and 4.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsIVisualEventTracerLog extends nsISupports {

	static final int LAST_METHOD_ID = 4;

	public static final String NS_IVISUALEVENTTRACERLOG_IID_STRING =
			"8ec6e36d-6cba-400b-bcd6-454679f5f75a"; //$NON-NLS-1$
	public static final nsID NS_IVISUALEVENTTRACERLOG_IID = new nsID(NS_IVISUALEVENTTRACERLOG_IID_STRING);

	public nsIVisualEventTracerLog(final int pe) {
		super(pe);
	}

	public int GetJSONString(final int aJSONString) {
		return XPCOM.VtblCall(LAST_METHOD_ID - 1, this.getAddress(), aJSONString);
	}

	/**
	 * No argument beyond the address is sent, and the slot is LAST_METHOD_ID itself, 4.
	 */
	public int WriteToProfilingFile() {
		return XPCOM.VtblCall(LAST_METHOD_ID, this.getAddress());
	}

}
