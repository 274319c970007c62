/*
 * Forwards GetAuthPrompt to the first vtable slot past nsISupports, and defines PROMPT_NORMAL and
 * PROMPT_PROXY as 0 and 1.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsIAuthPromptProvider extends nsISupports {
	
	static final int LAST_METHOD_ID = nsISupports.LAST_METHOD_ID + 1;

	public static final String NS_IAUTHPROMPTPROVIDER_IID_STRING = 
		"bd9dc0fa-68ce-47d0-8859-6418c2ae8576"; //$NON-NLS-1$
	public static final nsID NS_IAUTHPROMPTPROVIDER_IID = 
		new nsID(NS_IAUTHPROMPTPROVIDER_IID_STRING);
	
	public static final int PROMPT_NORMAL = 0;
	public static final int PROMPT_PROXY = 1;
	
	public nsIAuthPromptProvider (int /*long*/ address) {
		super(address);
	}
	
	/**
	 * The nsID object is handed to the native call directly rather than as an address.
	 */
	public int GetAuthPrompt(int promptReason, nsID iid, int /*long*/[] _retval){
		return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 1, getAddress(), promptReason, iid, _retval);
	}

}
