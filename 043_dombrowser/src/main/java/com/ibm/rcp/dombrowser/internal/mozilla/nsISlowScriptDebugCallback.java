/*
 * Wraps a native callback pointer whose single method sits at vtable slot 3, after the nsISupports
 * slots. The method takes a tab's native address and returns the native status code.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsISlowScriptDebugCallback extends nsISupports {
	
	static final int LAST_METHOD_ID = 3;
	
	public static final String NS_ISLOWSCRIPTDEBUGCALLBACK_IID_STRING = "f7dbb80c-5d1e-4fd9-b55c-a9ffda4a75b1"; //$NON-NLS-1$
	public static final nsID NS_ISLOWSCRIPTDEBUGCALLBACK_IID = new nsID(NS_ISLOWSCRIPTDEBUGCALLBACK_IID_STRING);
	
	public nsISlowScriptDebugCallback (int /*long*/ address) {
		super(address);
	}
	
	public int /*long*/ HandleSlowScriptDebug(int /*long*/ aTab) {
		return XPCOM.VtblCall(3, getAddress(), aTab);
	}
	
}
