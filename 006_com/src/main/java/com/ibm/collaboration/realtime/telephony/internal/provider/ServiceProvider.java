package com.ibm.collaboration.realtime.telephony.internal.provider;

import java.util.Properties;

public interface ServiceProvider {
	
	boolean isH323UriSupported();
	
	boolean isSipUriSupported();
	
	boolean isTelUriSupported();
	
	boolean isAudioVideoAvailable();
	
	boolean isTelephonyAvailable();
	
	boolean isDefaultProvider();
	
	boolean isAutoJoinCapabilitySupported();
	
	boolean isCapabilitySupported( String name );
	
	String getCommunityId();
	
	String getDisplayName();
	
	String getId();
	
	/**
	 * ServiceProviderManager.getProviders(String id) returns a list, so several providers may
	 * share getId. getProviderByUniqueId looks up by this value instead.
	 */
	String getUniqueId();
	
	Properties getConfigurationProperties();
	
	String getConfigurationProperty( String key );
	
	ConferenceSettings getConferenceSettings();
	
	boolean isAvailable();
	
	boolean isValid();
	
	/**
	 * Returns the maximum number of audio call participants permitted by this service provider.
	 * 
	 * @return The maximum number of audio call participants permitted by this service provider.
	 */
	int getMaximumAudioParticipants();
	
	/**
	 * Returns the maximum number of video call participants permitted by this service provider.
	 * 
	 * @return The maximum number of video call participants permitted by this service provider.
	 */
	int getMaximumVideoParticipants();
	
	/**
	 * Determines if video conferences are supported by this service provider.
	 * 
	 * @return boolean True if video conferences are supported by this service provider, false otherwise.
	 */
	boolean isVideoSupported();
	
	/**
	 * Checks if this is a SametimeAV service provider.
	 * 
	 * @return boolean True if this is a SametimeAV service provider, false otherwise.
	 */
	boolean isSametimeAudioVideoProvider();

	void setConferenceSetttings( ConferenceSettings s );
}
