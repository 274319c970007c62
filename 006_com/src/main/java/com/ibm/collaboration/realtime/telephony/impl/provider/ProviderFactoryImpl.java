/*
 * Backs the shared instance held by ProviderFactoryInternal: it builds the service provider
 * manager and the meeting conference settings manager on first request, then returns those same
 * objects, and creates a separate ServiceProviderImpl for every provider configuration.
 */
package com.ibm.collaboration.realtime.telephony.impl.provider;

import com.ibm.collaboration.realtime.telephony.internal.provider.MeetingConferenceSettingsManagerInternal;
import com.ibm.collaboration.realtime.telephony.internal.provider.ServiceProviderManager;

import java.util.Properties;
import java.util.Set;

/**
 * Implementation of the provider factory. The managers are created once, on first request.
 */
class ProviderFactoryImpl extends ProviderFactoryInternal {

	private ServiceProviderManager _serviceProviderManager = null;

	private MeetingConferenceSettingsManagerInternal _settingsManager = null;

	/**
	 * Synchronized so that two threads asking at the same time cannot each build a manager and
	 * receive different objects.
	 */
	public synchronized ServiceProviderManager createServiceProviderManager() {
		if (_serviceProviderManager == null) {
			_serviceProviderManager = new ServiceProviderManagerImpl();
		}
		return _serviceProviderManager;
	}

	public synchronized MeetingConferenceSettingsManagerInternal getMeetingConferenceSettingsManager() {
		if (_settingsManager == null) {
			_settingsManager = new MeetingConferenceSettingsManagerImpl();
		}
		return _settingsManager;
	}

	/**
	 * Needs no lock because it keeps no state: each call builds a new provider from the given
	 * properties and capabilities.
	 */
	public ServiceProviderInternal createServiceProvider(Properties properties, Set<String> capabilities) {
		return new ServiceProviderImpl(properties, capabilities);
	}
}
