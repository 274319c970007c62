/*
 * Wraps a native object address; GetData, SetData and ToString forward slots 4, 5 and 6 with that
 * address to XPCOM.VtblCall, carrying the value as a short.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsISupportsPRUint16 extends nsISupportsPrimitive {

	public static final String NS_ISUPPORTSPRUINT16_IID_STRING = "dfacb090-4a1c-11d3-9890-006008962422"; //$NON-NLS-1$
	public static final nsID NS_ISUPPORTSPRUINT16_IID = new nsID(NS_ISUPPORTSPRUINT16_IID_STRING);

	/**
	 * Matches slot 6, the highest index this class passes to VtblCall.
	 */
	static final int LAST_METHOD_ID = 6;
	
	public nsISupportsPRUint16(long address) {
		super(address);
	}

	/* 4 */
	public int GetData(short[] aData){
		return XPCOM.VtblCall(4, getAddress(), aData);
	}

	/* 5 */
	public int SetData(short aData){
		return XPCOM.VtblCall(5, getAddress(), aData);
	}

	/* 6 */
	public int ToString(long[] _retval){
		return XPCOM.VtblCall(6, getAddress(), _retval);
	}
	
	

}
