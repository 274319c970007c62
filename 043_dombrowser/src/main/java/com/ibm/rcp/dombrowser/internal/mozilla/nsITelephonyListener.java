/*
 * Wraps a native telephony listener pointer and lets Java invoke its six callbacks by vtable slot;
 * each method passes its arguments to XPCOM.VtblCall on getAddress() and returns the native
 * status.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsITelephonyListener extends nsISupports {

	/**
	 * Six methods follow the base interface, so the slots run from LAST_METHOD_ID - 5 for
	 * EnumerateCallStateComplete up to LAST_METHOD_ID itself for NotifyConferenceError; the
	 * offsets must keep matching declaration order whenever a method is added or moved.
	 */
	static final int LAST_METHOD_ID                          = nsISupports.LAST_METHOD_ID + 6;
	public static final String NS_ITELEPHONYLISTENER_IID_STRING = "baa9f5f3-5cab-40e0-81e9-ae0abd917907"; //$NON-NLS-1$
	public static final nsID NS_ITELEPHONYLISTENER_IID          = new nsID(NS_ITELEPHONYLISTENER_IID_STRING);
	
	public nsITelephonyListener(int /*long*/ address) {
		super(address);
	}
	
	public int EnumerateCallStateComplete(){
		return XPCOM.VtblCall(LAST_METHOD_ID - 5, getAddress());
	}
	
	public int EnumerateCallState(int /*long*/ call){
		return XPCOM.VtblCall(LAST_METHOD_ID - 4, getAddress(), call);
	}
	
	public int CallStateChanged(int clientId, int /*long*/ call){
		return XPCOM.VtblCall(LAST_METHOD_ID - 3, getAddress(), clientId, call);
	}
	
	public int SupplementaryServiceNotification(int clientId, int /*long*/ call, short notification){
		return XPCOM.VtblCall(LAST_METHOD_ID - 2, getAddress(), clientId, call, notification);
	}
	
	public int NotifyCdmaCallWaiting(int clientId, int /*long*/ number, short numberPresentation,
			int /*long*/ name, short namePresentation){
		return XPCOM.VtblCall(LAST_METHOD_ID - 1, getAddress(), clientId, number, numberPresentation, name, namePresentation);
	}
	
	public int NotifyConferenceError(int /*long*/ name, int /*long*/ message){
		return XPCOM.VtblCall(LAST_METHOD_ID, getAddress(), name, message);
	}
	
}
