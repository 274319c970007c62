/*
 * Forwards contact read and update requests to a native object by vtable slot. Identifiers and an
 * int[] out-parameter are passed straight through XPCOM.VtblCall.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsIIccProvider extends nsISupports {
	/**
	 * Only slots 3 and 4 are used: ReadContacts at 4 - 1 and UpdateContact at 4 - 0.
	 */
	static final int LAST_METHOD_ID = 4;
	public static final String NS_IICCPROVIDER_IID_STRING = "09f29ef0-006f-11e5-a0e1-fbef06958398";
	public static final nsID NS_IICCPROVIDER_IID = new nsID(NS_IICCPROVIDER_IID_STRING);
	
public nsIIccProvider(int address) {
	super(address);
}

/**
 * _retval[0] receives the native result; the returned int is the call status.
 */
public int ReadContacts(int clientId, int contactType, int requestId, int[] _retval) {
	return XPCOM.VtblCall(LAST_METHOD_ID - 1, getAddress(), clientId, contactType, requestId, _retval);
}

public int UpdateContact(int clientId, int contactType, int requestId, int contact, int pin2, int[] _retval) {
	return XPCOM.VtblCall(LAST_METHOD_ID - 0, getAddress(), clientId, contactType, requestId, contact, pin2, _retval);
}
}
