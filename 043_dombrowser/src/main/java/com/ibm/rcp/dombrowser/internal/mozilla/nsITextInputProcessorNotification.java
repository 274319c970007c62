/*
 * Wraps a native text input processor notification pointer; GetType forwards the type address to
 * the single slot this interface adds past nsISupports, LAST_METHOD_ID, and returns the native
 * status.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsITextInputProcessorNotification extends nsISupports{

	static final int LAST_METHOD_ID = nsISupports.LAST_METHOD_ID + 1;
	public static final String NS_ITEXTINPUTPROCESSORNOTIFICATION_IID_STRING         = "c0ce1add-82bb-45ab-b99a-42cfba7fd5d7"; //$NON-NLS-1$
	public static final nsID NS_ITEXTINPUTPROCESSORNOTIFICATION_IID                  = new nsID(NS_ITEXTINPUTPROCESSORNOTIFICATION_IID_STRING);
	
	public nsITextInputProcessorNotification(int /*long*/ address) {
		super(address);
	}
	
	public int GetType(int /*long*/ type){
		return XPCOM.VtblCall(LAST_METHOD_ID, getAddress(), type);
	}
	
}
