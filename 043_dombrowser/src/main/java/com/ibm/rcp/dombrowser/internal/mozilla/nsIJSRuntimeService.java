/*
 * Forwards slots 3 to 7 of a native interface to XPCOM.VtblCall. GetRuntime returns the native
 * status, while the four register and unregister methods return nothing.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsIJSRuntimeService extends nsISupports {

	static final int LAST_METHOD_ID = 7;
	public static final String NS_IJSRUNTIMESERVICE_IID_STRING = "2ac111f2-e492-488e-85df-353c453e98f3"; //$NON-NLS-1$
	public static final nsID NS_IJSRUNTIMESERVICE_IID = new nsID(NS_IJSRUNTIMESERVICE_IID_STRING);

public nsIJSRuntimeService(int /*long*/ address) {
	super(address);
}

public int /*long*/ GetRuntime(int /*long*/[] aRuntime) {
	return XPCOM.VtblCall(3, getAddress(), aRuntime);
}

/**
 * The status from VtblCall is not passed back to the caller, and func is passed as a raw native
 * address.
 */
public void RegisterGCCallback(int /*long*/ func) {
	XPCOM.VtblCall(4, getAddress(), func);
}

public void UnregisterGCCallback(int /*long*/ func) {
	XPCOM.VtblCall(5, getAddress(), func);
}

public void RegisterContextCallback(int /*long*/ func) {
	XPCOM.VtblCall(6, getAddress(), func);
}

public void UnregisterContextCallback(int /*long*/ func) {
	XPCOM.VtblCall(7, getAddress(), func);
}

	
}
