package com.ibm.collaboration.realtime.telephony.event;

/**
 * Event raised when a telephony service of a provider changes state.
 */
public interface ServiceEvent extends CallEvent {

	String getCommunityId();

	String getProviderId();

	String getServiceType();

	void setProviderId(String providerId);

	void setServiceType(String serviceType);

	void setCommunityId(String communityId);
}
