package com.ibm.collaboration.realtime.telephony.event;

import java.util.Properties;
import java.util.Set;

/**
 * Event carrying the properties and supported capabilities of a service provider.
 */
public interface ProviderPropertiesEvent extends CallEvent {

	String getCommunityId();

	Properties getProperties();

	String getProviderId();

	Set<String> getSupportedCapabilities();
}
