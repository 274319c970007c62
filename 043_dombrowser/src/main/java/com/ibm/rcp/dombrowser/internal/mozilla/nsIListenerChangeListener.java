/*
 * Forwards its single slot, 3, to XPCOM.VtblCall, passing the wrapped address and aInfo as a
 * native address and returning the native status.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsIListenerChangeListener extends nsISupports {

	static final int LAST_METHOD_ID = 3;
	public static final String NS_ILISTENERCHANGELISTENER_IID_STRING = "aa7c95f6-d3b5-44b3-9597-1d9f19b9c5f2";//$NON-NLS-1$
	public static final nsID NS_ILISTENERCHANGELISTENER_IID = new nsID(NS_ILISTENERCHANGELISTENER_IID_STRING);
	
public nsIListenerChangeListener(int /*long*/ address) {
	super(address);
}

public int /*long*/ ListenersChanged(int /*long*/ aInfo) {
	return XPCOM.VtblCall(3, getAddress(), aInfo);
}
	
}
