/*
 * Forwards slots 3 to 6 of a native interface to XPCOM.VtblCall, passing the wrapped address
 * first. Each method returns the native status, and any value comes back through its out-parameter
 * array.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsIJSInspector extends nsISupports {

	static final int LAST_METHOD_ID = 6;
	public static final String NS_IJSINSPECTOR_IID_STRING = "6758d0d7-e96a-4c5c-bca8-3bcbe5a15943"; //$NON-NLS-1$
	public static final nsID NS_IJSINSPECTOR_IID = new nsID(NS_IJSINSPECTOR_IID_STRING);
	
public nsIJSInspector(int /*long*/ address) {
	super(address);
}

/**
 * aJSCallback is passed as a raw address, and the result arrives in _retval.
 */
public int /*long*/ EnterNestedEventLoop(int /*long*/ aJSCallback, int /*long*/[] _retval) {
	return XPCOM.VtblCall(3, getAddress(), aJSCallback, _retval);
}

public int /*long*/ ExitNestedEventLoop(int /*long*/[] _retval) {
	return XPCOM.VtblCall(4, getAddress(), _retval);
}

public int /*long*/ GetEventLoopNestLevel(int /*long*/[] _retval) {
	return XPCOM.VtblCall(5, getAddress(), _retval);
}

public int /*long*/ GetLastNestRequestor(int /*long*/[] _retval) {
	return XPCOM.VtblCall(6, getAddress(), _retval);
}
	
}
