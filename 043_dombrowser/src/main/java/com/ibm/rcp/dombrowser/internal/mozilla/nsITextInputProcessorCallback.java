/*
 * Wraps a native text input processor callback pointer with a single method, OnNotify, which
 * forwards a notification pointer, key flags and a result array to the one slot this interface
 * adds, LAST_METHOD_ID.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsITextInputProcessorCallback extends nsISupports {

	static final int LAST_METHOD_ID = nsISupports.LAST_METHOD_ID + 1;
	public static final String NS_ITEXTINPUTPROCESSORCALLBACK_IID_STRING         = "23d5f242-adb5-46f1-8766-90d1bf0383df"; //$NON-NLS-1$
	public static final nsID NS_ITEXTINPUTPROCESSORCALLBACK_IID                  = new nsID(NS_ITEXTINPUTPROCESSORCALLBACK_IID_STRING);
	
	public nsITextInputProcessorCallback(int /*long*/ address) {
		super(address);
	}
	
	public int OnNotify(int /*long*/ notification, int aKeyFlags, int[] aResult){
		return XPCOM.VtblCall(LAST_METHOD_ID, getAddress(), notification, aKeyFlags, aResult);
	}
}
