/*
 * Wraps the object at an int address and exposes six calls at slots 3 to 8 through XPCOM.VtblCall,
 * each returning the call's int result as is.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsIEventListenerInfo extends nsISupports {

	static final int LAST_METHOD_ID = 8;

	public static final String NS_IEVENTLISTENERINFO_IID_STRING = "11ba5fd7-8db2-4b1a-9f67-342cfa11afad"; //$NON-NLS-1$

	public static final nsID NS_IEVENTLISTENERINFO_IID = new nsID(NS_IEVENTLISTENERINFO_IID_STRING);

	public nsIEventListenerInfo(int address) {
		super(address);
	}

	/**
	 * GetType and ToSource pass a plain int, while the other four pass an int[] the callee can
	 * write into; a Java int argument cannot carry a value back.
	 */
	public int GetType(int aType) {
		return XPCOM.VtblCall(3, getAddress(), aType);
	}

	public int GetCapturing(int[] aCapturing) {
		return XPCOM.VtblCall(4, getAddress(), aCapturing);
	}

	public int GetAllowsUntrusted(int[] aAllowsUntrusted) {
		return XPCOM.VtblCall(5, getAddress(), aAllowsUntrusted);
	}

	public int GetInSystemEventGroup(int[] aInSystemEventGroup) {
		return XPCOM.VtblCall(6, getAddress(), aInSystemEventGroup);
	}

	public int GetListenerObject(int[] aListenerObject) {
		return XPCOM.VtblCall(7, getAddress(), aListenerObject);
	}

	public int ToSource(int _retval) {
		return XPCOM.VtblCall(8, getAddress(), _retval);
	}
}
