package com.ibm.collaboration.realtime.telephony.event;

/**
 * Common attributes of all telephony events: type, details and provider data.
 */
public interface TelephonyEvent {

	String getDetails();

	String getEventType();

	Object getProviderData();

	void setDetails(String details);

	void setEventType(String eventType);

	void setProviderData(Object providerData);
}
