/*
 * Wraps a native address under this interface ID. LAST_METHOD_ID of 2 means it exposes no calls
 * past the inherited three.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsIXPCComponents_Interfaces extends nsISupports {
	static final int LAST_METHOD_ID = 2;

	public static final String NS_IXPCCOMPONENTS_INTERFACES_IID_STRING = "b8c31bba-79db-4a1d-930d-4cdd68713f9e"; //$NON-NLS-1$
	public static final nsID NS_IXPCCOMPONENTS_INTERFACES_IID = new nsID(NS_IXPCCOMPONENTS_INTERFACES_IID_STRING);
	
	public nsIXPCComponents_Interfaces(int /*long*/ address) {
		super(address);
	}
}
