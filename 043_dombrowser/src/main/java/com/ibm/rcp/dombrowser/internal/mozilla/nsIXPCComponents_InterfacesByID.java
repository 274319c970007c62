/*
 * Declares only the interface ID and a constructor. Its LAST_METHOD_ID of 2 leaves the vtable
 * exactly as large as nsISupports's.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsIXPCComponents_InterfacesByID extends nsISupports {
	static final int LAST_METHOD_ID = 2;

	public static final String NS_IXPCCOMPONENTS_INTERFACESBYID_IID_STRING = "f235ef76-9919-478b-aa0f-282d994ddf76"; //$NON-NLS-1$
	public static final nsID NS_IXPCCOMPONENTS_INTERFACESBYID_IID = new nsID(NS_IXPCCOMPONENTS_INTERFACESBYID_IID_STRING);
	
	public nsIXPCComponents_InterfacesByID(int /*long*/ address) {
		super(address);
	}
}
