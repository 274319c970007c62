package com.ibm.collaboration.realtime.telephony.event;

import com.ibm.collaboration.realtime.telephony.impl.event.CallEventFactoryImpl;

/**
 * Creates empty call events for providers to complete and dispatch.
 */
public abstract class CallEventFactory {

	private static final CallEventFactory _factory = new CallEventFactoryImpl();

	/**
	 * @return the shared call event factory.
	 */
	public static CallEventFactory getInstance() {
		return _factory;
	}

	public abstract CallEvent createCallEvent();

	public abstract ServiceEvent createServiceEvent();
}
