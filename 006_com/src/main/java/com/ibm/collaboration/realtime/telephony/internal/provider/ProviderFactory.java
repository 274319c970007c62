package com.ibm.collaboration.realtime.telephony.internal.provider;

import com.ibm.collaboration.realtime.telephony.impl.provider.ProviderFactoryInternal;

/**
 * Gives the service provider manager and the meeting conference settings manager.
 */
public abstract class ProviderFactory {

	/**
	 * @return the shared provider factory.
	 */
	public static ProviderFactory getInstance() {
		return ProviderFactoryInternal.getInstanceInternal();
	}

	/**
	 * @return the shared service provider manager.
	 */
	public abstract ServiceProviderManager createServiceProviderManager();

	/**
	 * @return the shared manager of the call-in information of meetings.
	 */
	public abstract MeetingConferenceSettingsManagerInternal getMeetingConferenceSettingsManager();
}
