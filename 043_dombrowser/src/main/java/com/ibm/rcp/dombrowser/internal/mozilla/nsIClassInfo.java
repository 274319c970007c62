/*
 * Wraps a native class-information interface pointer; each method passes the stored address and
 * its vtable slot (3 to 9) to XPCOM.VtblCall, with single-element arrays standing in for
 * out-parameters, and the constants below are bits to test against what GetFlags reports.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsIClassInfo extends nsISupports {
	
	static final int LAST_METHOD_ID = 9;

	public static final String NS_ICLASSINFO_IID_STRING = "a60569d7-d401-4677-ba63-2aa5971af25d"; //$NON-NLS-1$

	public static final nsID NS_ICLASSINFO_IID = new nsID(NS_ICLASSINFO_IID_STRING);
	
	/**
	 * Each flag is a distinct power of two, so flags combine with bitwise OR; RESERVED, 1 << 31,
	 * is the sign bit, so as an int it equals Integer.MIN_VALUE.
	 */
	public static final int 
		SINGLETON = 1,
		THREADSAFE = 2,
		MAIN_THREAD_ONLY = 4,
		DOM_OBJECT = 8,
		PLUGIN_OBJECT = 16,
		SINGLETON_CLASSINFO = 32,
		CONTENT_NODE = 64,		// The nsIClassInfo instance is for content
								// DOM node use.
		RESERVED = 1 << 31;		// Do not use!
	
	
	public nsIClassInfo(long address) {
		super(address);
	}
	
	public int GetInterfaces(long[] count, long[] array) {
		return XPCOM.VtblCall(3, getAddress(), count, array);
	}
	
	public int GetScriptableHelper(long[] _retval) {
		return XPCOM.VtblCall(4, getAddress(), _retval);
	}
	
	public int GetContractID(long[] aContractID) {
		return XPCOM.VtblCall(5, getAddress(), aContractID);
	}
	
	public int GetClassDescription(long[] aClassDescription) {
		return XPCOM.VtblCall(6, getAddress(), aClassDescription);
	}
	
	public int GetClassID(long cid) {
		return XPCOM.VtblCall(7, getAddress(), cid);
	}
	
	public int GetFlags(int[] aFlags) {
		return XPCOM.VtblCall(8, getAddress(), aFlags);
	}
	
	public int GetClassIDNoAlloc(long cid) {
		return XPCOM.VtblCall(9, getAddress(), cid);
	}
}
