/*
 * Wraps a native callback with a single argument-free call, HandleContinue, which forwards to
 * vtable slot 3, the first after the nsISupports slots, and returns the native status code.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

/**
 * @exclude
 */
@SuppressWarnings({"all"})
public class nsICursorContinueCallback extends nsISupports {
	/** @exclude */
	static final int LAST_METHOD_ID = 3;
	/** @exclude */
	public static final String NS_ICURSORCONTINUECALLBACK_IID_STRING = "3a75d80a-9258-4ab8-95fd-ec0b5f634df1";
	/** @exclude */
	public static final nsID NS_ICURSORCONTINUECALLBACK_IID =
		new nsID(NS_ICURSORCONTINUECALLBACK_IID_STRING);
	/**
	 * @exclude
	 */
	public nsICursorContinueCallback(int address) {
		super(address);
	}
	/**
	 * @exclude
	 */
	public int HandleContinue() {
		return XPCOM.VtblCall(3, getAddress());
	}
}
