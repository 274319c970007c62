/*
 * Wraps a native pointer with two getter/setter pairs for activation handlers at vtable slots 3 to
 * 6. Each getter passes an int array that receives an interface pointer. Each setter passes the
 * new interface pointer directly. All four return the native status code.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsISlowScriptDebug extends nsISupports {
	
	/**
	 * Highest slot used, taken by SetRemoteActivationHandler at 6.
	 */
	static final int LAST_METHOD_ID = 6;
	
	public static final String NS_ISLOWSCRIPTDEBUG_IID_STRING = "f75d4164-3aa7-4395-ba44-a5f95b2e8427"; //$NON-NLS-1$
	public static final nsID NS_ISLOWSCRIPTDEBUG_IID = new nsID(NS_ISLOWSCRIPTDEBUG_IID_STRING);
	
	public nsISlowScriptDebug (int /*long*/ address) {
		super(address);
	}
	
	public int /*long*/ GetActivationHandler(int[] aActivationCallback) {
		return XPCOM.VtblCall(3, getAddress(), aActivationCallback);
	}
	
	public int /*long*/ SetActivationHandler(int /*long*/ aActivationCallbackIface) {
		return XPCOM.VtblCall(4, getAddress(), aActivationCallbackIface);
	}
	
	public int /*long*/ GetRemoteActivationHandler(int[] aRemoteActivationCallback) {
		return XPCOM.VtblCall(5, getAddress(), aRemoteActivationCallback);
	}
	
	public int /*long*/ SetRemoteActivationHandler(int /*long*/ aRemoteActivationCallbackIface) {
		return XPCOM.VtblCall(6, getAddress(), aRemoteActivationCallbackIface);
	}
	
}
