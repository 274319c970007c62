/*
 * Single-method wrapper that asks the native service for an object by service id. The object comes
 * back through aIcc[0] and the call status is the return value.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

/**
 * Java binding of XPCOM nsIIccService
 */
public class nsIIccService extends nsISupports {
	/**
	 * With an offset of 0, the one method uses slot 3 directly.
	 */
	static final int LAST_METHOD_ID = 3;
	public static final String NS_IICCSERVICE_IID_STRING = "6590a04c-9ca4-11e4-ae95-570876ecc428";
	public static final nsID NS_IICCSERVICE_IID = new nsID(NS_IICCSERVICE_IID_STRING);


public nsIIccService(int address) {
	super(address);
}

public int GetIccByServiceId(int serviceId, int[] aIcc) {
	return XPCOM.VtblCall(LAST_METHOD_ID - 0, getAddress(), serviceId, aIcc);
}

}
