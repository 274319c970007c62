/*
 * Holds an interface ID and the address constructor. No calls are defined beyond nsISupports's
 * slots 0 to 2.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsIXPCComponents_ID extends nsISupports {
	static final int LAST_METHOD_ID = 2;

	public static final String NS_IXPCCOMPONENTS_ID_IID_STRING = "7994a6e0-e028-11d3-8f5d-0010a4e73d9a"; //$NON-NLS-1$
	public static final nsID NS_IXPCCOMPONENTS_ID_IID = new nsID(NS_IXPCCOMPONENTS_ID_IID_STRING);
	
	public nsIXPCComponents_ID(int /*long*/ address) {
		super(address);
	}
}
