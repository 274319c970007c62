/*
 * Wraps a native object address and forwards slots 4 to 6 to XPCOM.VtblCall, carrying the value in
 * a Java int and returning the call's int result unchanged.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsISupportsPRUint8 extends nsISupportsPrimitive {

	public static final String NS_ISUPPORTSPRUINT8_IID_STRING = "dec2e4e0-4a1c-11d3-9890-006008962422"; //$NON-NLS-1$
	public static final nsID NS_ISUPPORTSPRUINT8_IID = new nsID(NS_ISUPPORTSPRUINT8_IID_STRING);

	static final int LAST_METHOD_ID = 6;
	
	public nsISupportsPRUint8(long address) {
		super(address);
	}

	/* 4 */
	public int GetData(int[] aData){
		return XPCOM.VtblCall(4, getAddress(), aData);
	}

	/* 5 */
	public int SetData(int aData){
		// The int is passed whole, with no range check or masking done in this method.
		return XPCOM.VtblCall(5, getAddress(), aData);
	}

	/* 6 */
	public int ToString(long[] _retval){
		return XPCOM.VtblCall(6, getAddress(), _retval);
	}
	
	

}
