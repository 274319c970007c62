/*
 * An implementation handles the call event passed to processCallEvent and may report a failure by
 * throwing TelephonyServiceException.
 */
package com.ibm.collaboration.realtime.telephony;

import com.ibm.collaboration.realtime.telephony.event.CallEvent;
import com.ibm.collaboration.realtime.telephony.exception.TelephonyServiceException;

/**
 * Receives the events of calls.
 */
public interface CallListener {

	void processCallEvent(CallEvent event) throws TelephonyServiceException;
}
