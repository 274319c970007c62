/*
 * Gives a native object a typed handle and its interface ID, but no calls of its own, since
 * LAST_METHOD_ID stays at nsISupports's last slot, 2.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsIXPCComponents_Constructor extends nsISupports {
	static final int LAST_METHOD_ID = 2;

	public static final String NS_IXPCCOMPONENTS_CONSTRUCTOR_IID_STRING = "88655640-e028-11d3-8f5d-0010a4e73d9a"; //$NON-NLS-1$
	public static final nsID NS_IXPCCOMPONENTS_CONSTRUCTOR_IID = new nsID(NS_IXPCCOMPONENTS_CONSTRUCTOR_IID_STRING);
	
	public nsIXPCComponents_Constructor(int /*long*/ address) {
		super(address);
	}
}
