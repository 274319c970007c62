/*
 * Wraps a native object address and forwards slots 4 to 6 to XPCOM.VtblCall, returning the call's
 * int result unchanged.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsISupportsString extends nsISupportsPrimitive {

	public static final String NS_ISUPPORTSSTRING_IID_STRING = "d79dc970-4a1c-11d3-9890-006008962422"; //$NON-NLS-1$
	public static final nsID NS_ISUPPORTSSTRING_IID = new nsID(NS_ISUPPORTSSTRING_IID_STRING);

	static final int LAST_METHOD_ID = 6;
	
	public nsISupportsString(long address) {
		super(address);
	}

	/* 4 */
	public int GetData(long aData){
		// Unlike the other GetData wrappers, this takes a plain long rather than an array and
		// passes it through as the second argument.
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
