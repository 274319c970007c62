/*
 * Wraps a native object address and forwards slots 4 to 6 to XPCOM.VtblCall, carrying the value as
 * a Java int and returning the call's int result unchanged.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsISupportsPRUint32 extends nsISupportsPrimitive {

	public static final String NS_ISUPPORTSPRUINT32_IID_STRING = "e01dc470-4a1c-11d3-9890-006008962422"; //$NON-NLS-1$
	public static final nsID NS_ISUPPORTSPRUINT32_IID = new nsID(NS_ISUPPORTSPRUINT32_IID_STRING);

	static final int LAST_METHOD_ID = 6;
	
	public nsISupportsPRUint32(long address) {
		super(address);
	}

	/* 4 */
	public int GetData(int[] aData){
		return XPCOM.VtblCall(4, getAddress(), aData);
	}

	/* 5 */
	public int SetData(int aData){
		return XPCOM.VtblCall(5, getAddress(), aData);
	}

	/* 6 */
	public int ToString(long[] _retval){
		// ToString takes a long[] whatever the value type, the same as in the other wrappers here.
		return XPCOM.VtblCall(6, getAddress(), _retval);
	}
	
	

}
