/*
 * Wraps a native interface pointer. AddClass calls the first vtable slot after those of
 * nsISupports through XPCOM.VtblCall and returns the native status code unchanged.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class IJSDebugger extends nsISupports {


static final int LAST_METHOD_ID = nsISupports.LAST_METHOD_ID + 1; //$NON-NLS-1$

public static final String IJSDEBUGGER_IID_STRING = "a36fa816-31da-4b23-bc97-6412771f0867"; //$NON-NLS-1$
public static final nsID IJSDEBUGGER_IID = new nsID(IJSDEBUGGER_IID_STRING);

public IJSDebugger(int /*long*/ address) {
	super(address);
}

public int AddClass(int /*long*/ clasp) {
	return XPCOM.VtblCall(LAST_METHOD_ID, getAddress(), clasp);
}

}
