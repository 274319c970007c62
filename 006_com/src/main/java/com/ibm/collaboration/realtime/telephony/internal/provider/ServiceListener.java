package com.ibm.collaboration.realtime.telephony.internal.provider;

import com.ibm.collaboration.realtime.telephony.event.ServiceEvent;

/**
 * Told when a telephony service becomes available, unavailable or is updated.
 */
public interface ServiceListener {

	void handleServiceAvailable(ServiceEvent evt);

	void handleServiceUnavailable(ServiceEvent evt);

	void handleServiceUpdated(ServiceEvent evt);
}
