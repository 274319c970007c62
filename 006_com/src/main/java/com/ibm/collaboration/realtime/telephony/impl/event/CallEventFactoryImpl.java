/*
 * Creates call events and service events for CallEventFactory; each create method returns a new
 * instance, so no event object is shared between two callers.
 */
package com.ibm.collaboration.realtime.telephony.impl.event;

import com.ibm.collaboration.realtime.telephony.event.CallEvent;
import com.ibm.collaboration.realtime.telephony.event.CallEventFactory;
import com.ibm.collaboration.realtime.telephony.event.ServiceEvent;

/**
 * Implementation of the call event factory.
 */
public class CallEventFactoryImpl extends CallEventFactory {

	public CallEvent createCallEvent() {
		return new CallEventImpl();
	}

	public ServiceEvent createServiceEvent() {
		return new ServiceEventImpl();
	}
}
