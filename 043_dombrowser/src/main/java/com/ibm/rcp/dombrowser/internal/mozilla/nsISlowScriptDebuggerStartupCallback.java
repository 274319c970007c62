/*
 * Wraps a native callback pointer whose single method, at vtable slot 3, takes no arguments beyond
 * the object address and returns the native status code.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsISlowScriptDebuggerStartupCallback extends nsISupports {
	
	static final int LAST_METHOD_ID = 3;
	
	public static final String NS_ISLOWSCRIPTDEBUGGERSTARTUPCALLBACK_IID_STRING = "b1c6ecd0-8fa4-11e4-b4a9-0800200c9a66"; //$NON-NLS-1$
	public static final nsID NS_ISLOWSCRIPTDEBUGGERSTARTUPCALLBACK_IID = new nsID(NS_ISLOWSCRIPTDEBUGGERSTARTUPCALLBACK_IID_STRING);
	
	public nsISlowScriptDebuggerStartupCallback (int /*long*/ address) {
		super(address);
	}
	
	public int /*long*/ FinishDebuggerStartup() {
		return XPCOM.VtblCall(3, getAddress());
	}
	
}
