/*
 * Forwards slots 3 and 4 to XPCOM.VtblCall with the wrapped address. One passes a listener address
 * and the other fills aCancelState, and both return the native status.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsIKeygenThread extends nsISupports {

	static final int LAST_METHOD_ID = 4;
	public static final String NS_IKEYGENTHREAD_IID_STRING = "8712a243-5539-447c-9f47-8653f40c3a09";//$NON-NLS-1$
	public static final nsID NS_IKEYGENTHREAD_IID = new nsID(NS_IKEYGENTHREAD_IID_STRING);
	
public nsIKeygenThread(int /*long*/ address) {
	super(address);
}

public int /*long*/ StartKeyGeneration(int /*long*/ aListener) {
	return XPCOM.VtblCall(3, getAddress(), aListener);
}

public int /*long*/ UserCanceled(int /*long*/[] aCancelState) {
	return XPCOM.VtblCall(4, getAddress(), aCancelState);
}
	
}
