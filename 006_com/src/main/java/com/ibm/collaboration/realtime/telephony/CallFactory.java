package com.ibm.collaboration.realtime.telephony;

import com.ibm.collaboration.realtime.telephony.impl.CallFactoryInternal;
import com.ibm.collaboration.realtime.telephony.media.MediaEventManager;

/**
 * Creates the objects of the telephony API: addresses, call options, endpoints and the shared
 * call and media event managers.
 */
public abstract class CallFactory {

	/**
	 * @return the shared call factory.
	 */
	public static CallFactory getInstance() {
		return CallFactoryInternal.getInstanceInternal();
	}

	public abstract Address createAddress();

	public abstract CallManager createCallManager();

	public abstract CallManager createCallManager(String name);

	public abstract CallOptions createCallOptions();

	public abstract CallRecordingOptions createCallRecordingOptions();

	public abstract EndpointDescriptor createEndpointDescriptor();

	public abstract EndpointDescriptor createEndpointDescriptor(String endpointDescriptor);

	public abstract MediaEventManager createMediaEventManager();
}
