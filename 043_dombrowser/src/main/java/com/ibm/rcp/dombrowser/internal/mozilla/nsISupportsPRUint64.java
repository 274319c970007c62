/*
 * Wraps a native object address and forwards slots 4 to 6 to XPCOM.VtblCall, carrying the value in
 * a Java long and returning the call's int result unchanged.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsISupportsPRUint64 extends nsISupportsPrimitive {

	public static final String NS_ISUPPORTSPRUINT64_IID_STRING = "e13567c0-4a1c-11d3-9890-006008962422"; //$NON-NLS-1$
	public static final nsID NS_ISUPPORTSPRUINT64_IID = new nsID(NS_ISUPPORTSPRUINT64_IID_STRING);

	static final int LAST_METHOD_ID = 6;
	
	public nsISupportsPRUint64(long address) {
		super(address);
	}

	/* 4 */
	public int GetData(long[] aData){
		// GetData and ToString both take long[]; only the slot index, 4 or 6, tells them apart at
		// the call.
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
