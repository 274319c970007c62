/*
 * Wraps a native callback pointer whose single method sits at vtable slot 3. The method passes
 * both a tab address and an observer address to the native call and returns its status code.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsISlowScriptDebugRemoteCallback extends nsISupports {
	
	static final int LAST_METHOD_ID = 3;
	
	public static final String NS_ISLOWSCRIPTDEBUGREMOTECALLBACK_IID_STRING = "dbee14b0-8fa0-11e4-b4a9-0800200c9a66"; //$NON-NLS-1$
	public static final nsID NS_ISLOWSCRIPTDEBUGREMOTECALLBACK_IID = new nsID(NS_ISLOWSCRIPTDEBUGREMOTECALLBACK_IID_STRING);
	
	public nsISlowScriptDebugRemoteCallback (int /*long*/ address) {
		super(address);
	}
	
	public int /*long*/ HandleSlowScriptDebug(int /*long*/ aTab, int /*long*/ aObserver) {
		return XPCOM.VtblCall(3, getAddress(), aTab, aObserver);
	}
	
}
