package com.ibm.collaboration.realtime.telephony.impl.provider;

import com.ibm.collaboration.realtime.telephony.internal.provider.ConferenceSettings;

import java.util.Properties;

/**
 * Internal conference settings: updated from the configuration properties of the provider.
 */
public interface ConferenceSettingsInternal extends ConferenceSettings {

	void updateConfigurationProperties(Properties properties);
}
