/*
 * Forwards four calls on a wrapped native pointer to vtable slots 3 to 6. One passes a seconds and
 * nanoseconds pair and receives a value in aEnabled[0]; each of the other three passes one
 * callback address.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

/** XPCOM VTBL for nsIAlarmHalService */
public class nsIAlarmHalService extends nsISupports {
	static final int LAST_METHOD_ID = 6;
	public static final String NS_IALARMHALSERVICE_IID_STRING = "35074214-f50d-4f9a-b173-8d564dfa657d";
	public static final nsID NS_IALARMHALSERVICE_IID = new nsID(NS_IALARMHALSERVICE_IID_STRING);


	public nsIAlarmHalService(int address) {
		super(address);
	}

	public int SetAlarm(int aSeconds, int aNanoseconds, int[] aEnabled) {
		return XPCOM.VtblCall(3, getAddress(), aSeconds, aNanoseconds, aEnabled);
	}

	public int SetAlarmFiredCb(int aCallback) {
		return XPCOM.VtblCall(4, getAddress(), aCallback);
	}

	public int SetTimezoneChangedCb(int aCallback) {
		return XPCOM.VtblCall(5, getAddress(), aCallback);
	}

	public int SetSystemClockChangedCb(int aCallback) {
		return XPCOM.VtblCall(6, getAddress(), aCallback);
	}
}
