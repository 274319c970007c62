/*
 * Wraps a native XPCOM writable property bag pointer so Java code can store typed values under a
 * name. Each setter passes the held address and its arguments to XPCOM.VtblCall with a fixed
 * vtable slot and returns the native status code unchanged.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsIWritablePropertyBag2 extends nsIPropertyBag2 {

	/**
	 * Highest vtable slot this class calls, matching SetPropertyAsInterface's slot 26.
	 */
	static final int LAST_METHOD_ID         = 26;
	public static final String NS_IWRITABLEPROPERTYBAG2_IID_STRING = "9cfd1587-360e-4957-a58f-4c2b1c5e7ed9"; //$NON-NLS-1$
	/**
	 * Parsed once, when the class loads, from the string constant above.
	 */
	public static final nsID NS_IWRITABLEPROPERTYBAG2_IID = new nsID(NS_IWRITABLEPROPERTYBAG2_IID_STRING);
	
	public nsIWritablePropertyBag2(long /*int*/ address) {
		super(address);
	}

	/**
	 * name is a native pointer to the property name, not a Java String, and the int result is the
	 * native status code.
	 */
	public int SetPropertyAsInt32(long /*int*/ name, int value){
		return XPCOM.VtblCall(17, getAddress(), name, value);
	}
	
	public int SetPropertyAsUint32(long /*int*/ name, int value){
		return XPCOM.VtblCall(18, getAddress(), name, value);
	}
	
	public int SetPropertyAsInt64(long /*int*/ name, long value){
		return XPCOM.VtblCall(19, getAddress(), name, value);
	}
	
	public int SetPropertyAsUint64(long /*int*/ name, long value){
		return XPCOM.VtblCall(20, getAddress(), name, value);
	}
	
	public int SetPropertyAsDouble(long /*int*/ name, double value){
		return XPCOM.NS_ERROR_NOT_IMPLEMENTED;
	}
	
	public int SetPropertyAsAString(long /*int*/ name, long /*int*/ value){
		return XPCOM.VtblCall(22, getAddress(), name, value);
	}
	
	public int SetPropertyAsACString(long /*int*/ name, long /*int*/ value){
		return XPCOM.VtblCall(23, getAddress(), name, value);
	}
	
	public int SetPropertyAsAUTF8String(long /*int*/ name, long /*int*/ value){
		return XPCOM.VtblCall(24, getAddress(), name, value);
	}
	
	/**
	 * The boolean travels as an int.
	 */
	public int SetPropertyAsBool(long /*int*/ name, int value){
		return XPCOM.VtblCall(25, getAddress(), name, value);
	}
	
	public int SetPropertyAsInterface(long /*int*/ name, long /*int*/ value){
		return XPCOM.VtblCall(26, getAddress(), name, value);
	}
}
