/*
 * Forwards one call, CreateAdapter, to the first vtable slot past nsISupports, passing the aPrompt
 * address and an array the native side can write into.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsIAuthPromptAdapterFactory extends nsISupports {
	
	static final int LAST_METHOD_ID = nsISupports.LAST_METHOD_ID + 1;

	public static final String NS_IAUTHPROMPTADAPTERFACTORY_IID_STRING =
		"60e46383-bb9a-4860-8962-80d9c5c05ddc"; //$NON-NLS-1$
	public static final nsID NS_IAUTHPROMPTADAPTERFACTORY_IID = new
		nsID(NS_IAUTHPROMPTADAPTERFACTORY_IID_STRING);
	
	public nsIAuthPromptAdapterFactory (int /*long*/ address) {
		super(address);
	}
	
	public int CreateAdapter(int /*long*/ aPrompt, int /*long*/[] _retval){
		return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 1, getAddress(), aPrompt, _retval);
	}
}
