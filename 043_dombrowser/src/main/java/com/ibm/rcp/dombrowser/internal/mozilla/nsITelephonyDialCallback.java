/*
 * Wraps a native dial-callback interface pointer so Java code can invoke its notification methods.
 * Each method forwards its arguments through XPCOM.VtblCall to a fixed vtable slot on getAddress()
 * and returns the native int status unchanged. Slots are counted back from LAST_METHOD_ID, so the
 * eight methods occupy slots 5 through 12 in declaration order.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsITelephonyDialCallback extends nsITelephonyCallback {

	/**
	 * Set as a literal rather than derived from the parent's LAST_METHOD_ID; every slot below is
	 * an offset from it, e.g. NotifyDialMMI uses 12 - 7 = 5 and NotifyDialMMIErrorWithInfo uses 12
	 * - 0 = 12.
	 */
	static final int LAST_METHOD_ID                                         = 12;
	public static final String NS_ITELEPHONYDIALCALLBACK_IID_STRING         = "e16c6e6f-93c6-4e1e-99bf-592b98f67e15"; //$NON-NLS-1$
	public static final nsID NS_ITELEPHONYDIALCALLBACK_IID                  = new nsID(NS_ITELEPHONYDIALCALLBACK_IID_STRING);
	
	public nsITelephonyDialCallback(int /*long*/ address){
		super(address);
	}
	
	public int NotifyDialMMI(int /*long*/ mmi) {
		return XPCOM.VtblCall(LAST_METHOD_ID - 7, getAddress(), mmi);
	}
	
	public int NotifyDialCallSuccess(int clientId, int /*long*/ number, int isEmergency){
		return XPCOM.VtblCall(LAST_METHOD_ID - 6, getAddress(), clientId, number, isEmergency);
	}
	
	public int NotifyDialMMISuccess(int /*long*/ statusMessage){
		return XPCOM.VtblCall(LAST_METHOD_ID - 5, getAddress(), statusMessage);
	}
	
	public int NotifyDialMMISuccessWithInteger(int /*long*/ statusMessage, short info){
		return XPCOM.VtblCall(LAST_METHOD_ID - 4, getAddress(), statusMessage, info);
	}
	
	public int NotifyDialMMISuccessWithStrings(int /*long*/ statusMessage, int count, char[] info){
		return XPCOM.VtblCall(LAST_METHOD_ID - 3, getAddress(), statusMessage, count, info);
	}
	
	public int NotifyDialMMISuccessWithCallForwardingOptions(int /*long*/ statusMessage, int count, int /*long*/ results){
		return XPCOM.VtblCall(LAST_METHOD_ID - 2, getAddress(), statusMessage, count, results);
	}
	
	public int NotifyDialMMIError(int /*long*/ error){
		return XPCOM.VtblCall(LAST_METHOD_ID - 1, getAddress(), error);
	}
	
	public int NotifyDialMMIErrorWithInfo(int /*long*/ error, short info){
		return XPCOM.VtblCall(LAST_METHOD_ID - 0, getAddress(), error, info);
	}
}
