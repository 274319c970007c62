/*
 * Forwards two callbacks to the vtable slots one and two past nsISupports: OnAuthAvailable with a
 * context and an authInfo address, and OnAuthCancelled with a context and an int.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsIAuthPromptCallback extends nsISupports {
	
	static final int LAST_METHOD_ID = nsISupports.LAST_METHOD_ID + 2;

	public static final String NS_IAUTHPROMPTCALLBACK_IID_STRING =
		"bdc387d7-2d29-4cac-92f1-dd75d786631d"; //$NON-NLS-1$
	public static final nsID NS_IAUTHPROMPTCALLBACK_IID = new nsID(NS_IAUTHPROMPTCALLBACK_IID_STRING);
	
	public nsIAuthPromptCallback (int /*long*/ address) {
		super(address);
	}
	
	public int OnAuthAvailable(int /*long*/ aContext, int /*long*/ authInfo){
		return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 1, getAddress(), aContext, authInfo);
	}
	
	/**
	 * userCancelled is passed as an int rather than a boolean.
	 */
	public int OnAuthCancelled(int /*long*/ aContext, int userCancelled){
		return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 2, getAddress(), aContext, userCancelled);
	}

}
