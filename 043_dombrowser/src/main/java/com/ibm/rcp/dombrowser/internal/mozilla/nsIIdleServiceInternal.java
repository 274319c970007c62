/*
 * Extends the idle service wrapper with one more vtable call that passes a timeout in seconds to
 * the native object.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

/**
 * Java binding of XPCOM nsIIdleServiceInternal
 */
public class nsIIdleServiceInternal extends nsIIdleService {
	/**
	 * Hides the superclass constant, so inherited methods keep slots 3 to 5 while ResetIdleTimeOut
	 * uses 6.
	 */
	static final int LAST_METHOD_ID = 6;
	public static final String NS_IIDLESERVICEINTERNAL_IID_STRING = "7b89a2e7-ed12-42e0-b86d-4984239abd7b";
	public static final nsID NS_IIDLESERVICEINTERNAL_IID = new nsID(NS_IIDLESERVICEINTERNAL_IID_STRING);


public nsIIdleServiceInternal(int address) {
	super(address);
}

public int ResetIdleTimeOut(int idleTimeoutInS) {
	return XPCOM.VtblCall(LAST_METHOD_ID - 0, getAddress(), idleTimeoutInS);
}

}
