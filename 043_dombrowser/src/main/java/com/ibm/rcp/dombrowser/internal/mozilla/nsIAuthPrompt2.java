package com.ibm.rcp.dombrowser.internal.mozilla;

/**
 * Asks for credentials for a channel: PromptAuth and AsyncPromptAuth.
 */
public class nsIAuthPrompt2 extends nsISupports {

	public static final String NS_IAUTHPROMPT2_IID_STRING = "00000000-0000-0000-0000-000000000001";
	public static final nsID NS_IAUTHPROMPT2_IID = new nsID(NS_IAUTHPROMPT2_IID_STRING);

	static final int LAST_METHOD_ID = nsISupports.LAST_METHOD_ID + 2;

	public nsIAuthPrompt2(long address) {
		super(address);
	}
}
