/*
 * Wraps a native object address and exposes GetData, SetData and ToString, each passing a fixed
 * slot index with that address to XPCOM.VtblCall and returning its int result unchanged.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsISupportsPRTime extends nsISupportsPrimitive {

	public static final String NS_ISUPPORTSPRTIME_IID_STRING = "e2563630-4a1c-11d3-9890-006008962422"; //$NON-NLS-1$
	public static final nsID NS_ISUPPORTSPRTIME_IID = new nsID(NS_ISUPPORTSPRTIME_IID_STRING);

	static final int LAST_METHOD_ID = 6;
	
	public nsISupportsPRTime(long address) {
		super(address);
	}

	/* 4 */
	public int GetData(long[] aData){
		// The long[] is handed over as is, so the call can write the value into it.
		return XPCOM.VtblCall(4, getAddress(), aData);
	}

	/* 5 */
	public int SetData(long aData){
		return XPCOM.VtblCall(5, getAddress(), aData);
	}

	/* 6 */
	public int ToString(long[] _retval){
		return XPCOM.VtblCall(6, getAddress(), _retval);
	}
	
	

}
