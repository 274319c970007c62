/*
 * Identifies a native object by interface ID only. LAST_METHOD_ID of 2 shows that it adds no
 * vtable slots past nsISupports.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsIXPCComponents_Exception extends nsISupports {
	static final int LAST_METHOD_ID = 2;

	public static final String NS_IXPCCOMPONENTS_EXCEPTION_IID_STRING = "5bf039c0-e028-11d3-8f5d-0010a4e73d9a"; //$NON-NLS-1$
	public static final nsID NS_IXPCCOMPONENTS_EXCEPTION_IID = new nsID(NS_IXPCCOMPONENTS_EXCEPTION_IID_STRING);
	
	public nsIXPCComponents_Exception(int /*long*/ address) {
		super(address);
	}
}
