/*
 * Adds to the provider properties event a Properties table and a set of capability strings.
 */
package com.ibm.collaboration.realtime.telephony.event;

import java.util.Properties;
import java.util.Set;

public interface ProviderPropertiesChangedEvent extends ProviderPropertiesEvent {

	public Properties getProperties();
	public Set<String> getSupportedCapabilities();
	
}
