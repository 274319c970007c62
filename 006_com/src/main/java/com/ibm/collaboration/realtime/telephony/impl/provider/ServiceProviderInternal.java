package com.ibm.collaboration.realtime.telephony.impl.provider;

import com.ibm.collaboration.realtime.telephony.internal.provider.ServiceProvider;

import java.util.Properties;
import java.util.Set;

/**
 * Internal service provider: its availability, configuration and capabilities are updated by the
 * service provider manager.
 */
public interface ServiceProviderInternal extends ServiceProvider {

	void invalidate();

	boolean isSameCapabilities(Set<String> capabilities);

	void setAudioVideoAvailable(boolean available);

	void setSupportedCapabilities(Set<String> capabilities);

	void setTelephonyAvailable(boolean available);

	void updateConfigurationProperties(Properties properties);
}
