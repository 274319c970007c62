/*
 * Wraps a native prompt-service pointer; it adds no calls of its own, only an interface id and the
 * size of its vtable.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

/**
 * Alerts, confirmations and prompts for a parent window.
 */
public class nsIPromptService extends nsISupports {

	public static final String NS_IPROMPTSERVICE_IID_STRING = "00000000-0000-0000-0000-000000000011";
	public static final nsID NS_IPROMPTSERVICE_IID = new nsID(NS_IPROMPTSERVICE_IID_STRING);

	/**
	 * Nine slots follow the three base slots, so the last index is 2 + 9 = 11.
	 */
	static final int LAST_METHOD_ID = nsISupports.LAST_METHOD_ID + 9;

	public nsIPromptService(long address) {
		super(address);
	}
}
