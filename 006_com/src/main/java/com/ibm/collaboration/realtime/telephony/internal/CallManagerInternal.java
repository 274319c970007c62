package com.ibm.collaboration.realtime.telephony.internal;

import com.ibm.collaboration.realtime.telephony.Call;
import com.ibm.collaboration.realtime.telephony.CallManager;

/**
 * Internal call manager: finds a call by its id.
 */
public interface CallManagerInternal extends CallManager {

	/**
	 * @return the call with the id, or null.
	 */
	Call getCall(String callId);

	/**
	 * Keeps the call until it is removed.
	 */
	void addCall(Call call);

	void removeCall(Call call);
}
