/*
 * Extends the prompt-service wrapper's vtable layout by naming its own interface id and slot
 * count; it wraps no calls.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

/**
 * Adds authentication prompts to the prompt service.
 */
public class nsIPromptService2 extends nsIPromptService {

	public static final String NS_IPROMPTSERVICE2_IID_STRING = "00000000-0000-0000-0000-000000000012";
	public static final nsID NS_IPROMPTSERVICE2_IID = new nsID(NS_IPROMPTSERVICE2_IID_STRING);

	/**
	 * Two more slots follow the parent's, so the last index is 11 + 2 = 13, and any further slots
	 * would be numbered from 13.
	 */
	static final int LAST_METHOD_ID = nsIPromptService.LAST_METHOD_ID + 2;

	public nsIPromptService2(long address) {
		super(address);
	}
}
