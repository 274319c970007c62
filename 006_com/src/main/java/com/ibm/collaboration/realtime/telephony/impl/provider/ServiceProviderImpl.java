/*
 * Holds one telephony provider's configuration properties and announced capabilities, and reads
 * its id, name, features and limits from those properties on each call. Availability is kept in
 * two flags that are set from outside; invalidate clears them along with validity, and isAvailable
 * needs validity plus either flag. Conference settings are built lazily from the properties and
 * dropped whenever the properties are replaced. The property getters read the table without the
 * object lock, relying on Properties, a Hashtable, to lock each read itself.
 */
package com.ibm.collaboration.realtime.telephony.impl.provider;

import com.ibm.collaboration.realtime.telephony.PropertyNames;
import com.ibm.collaboration.realtime.telephony.internal.provider.ConferenceSettings;
import com.ibm.collaboration.realtime.telephony.internal.provider.ServiceProviderManager;

import java.util.HashSet;
import java.util.Properties;
import java.util.Set;

/**
 * A telephony service provider on one community, described by the configuration properties and
 * the capabilities the provider announced.
 */
class ServiceProviderImpl implements ServiceProviderInternal {

	private final Properties _properties = new Properties();

	private final Set<String> _capabilities = new HashSet<String>();

	private ConferenceSettings _conferenceSettings = null;

	private boolean _isValid = true;

	private boolean _telephonyAvailable = false;

	private boolean _audioVideoAvailable = false;

	/**
	 * Both inputs go through the same methods used for later updates, so a null argument leaves an
	 * empty configuration or an empty capability set.
	 */
	ServiceProviderImpl(Properties properties, Set<String> capabilities) {
		updateConfigurationProperties(properties);
		setSupportedCapabilities(capabilities);
	}

	/**
	 * @return the key of a provider on a community, as the service provider manager keeps it.
	 */
	static String createUniqueId(String providerId, String communityId) {
		// Example: provider id "sip" on community "c1" gives "sip@c1"; a null id or community
		// becomes the text "null" in the key.
		return providerId + "@" + communityId; //$NON-NLS-1$
	}

	private boolean getBooleanProperty(String name) {
		// A missing property gives null, which parseBoolean treats as false; only "true" in any
		// letter case gives true.
		return Boolean.parseBoolean(_properties.getProperty(name));
	}

	private int getIntProperty(String name) {
		try {
			// A missing property defaults to "0", trim accepts padding such as " 25 ", and text
			// such as "abc" gives 0, so 0 also stands for an unset limit.
			return Integer.parseInt(_properties.getProperty(name, "0").trim()); //$NON-NLS-1$
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	public boolean isH323UriSupported() {
		return getBooleanProperty(PropertyNames.PROPERTY_TCSPI_H323_ENABLED);
	}

	public boolean isSipUriSupported() {
		return getBooleanProperty(PropertyNames.PROPERTY_TCSPI_SIP_ENABLED);
	}

	public boolean isTelUriSupported() {
		return getBooleanProperty(PropertyNames.PROPERTY_TCSPI_TELEPHONY_ENABLED);
	}

	public synchronized boolean isAudioVideoAvailable() {
		return _audioVideoAvailable;
	}

	public synchronized boolean isTelephonyAvailable() {
		return _telephonyAvailable;
	}

	public boolean isDefaultProvider() {
		return getBooleanProperty(PropertyNames.PROPERTY_DEFAULT_PROVIDER);
	}

	public boolean isAutoJoinCapabilitySupported() {
		return getBooleanProperty(PropertyNames.PROPERTY_AUTO_JOIN_SUPPORTED);
	}

	public synchronized boolean isCapabilitySupported(String name) {
		return _capabilities.contains(name);
	}

	public String getCommunityId() {
		return _properties.getProperty(PropertyNames.PROPERTY_COMMUNITY_ID);
	}

	public String getDisplayName() {
		return _properties.getProperty(PropertyNames.PROPERTY_TCSPI_SERVICE_NAME);
	}

	public String getId() {
		return _properties.getProperty(PropertyNames.PROPERTY_TCSPI_SERVICE_ID);
	}

	public String getUniqueId() {
		return createUniqueId(getId(), getCommunityId());
	}

	public synchronized Properties getConfigurationProperties() {
		return _properties;
	}

	public synchronized String getConfigurationProperty(String key) {
		return _properties.getProperty(key);
	}

	public synchronized ConferenceSettings getConferenceSettings() {
		// Built once per configuration and only when some property exists; with an empty
		// configuration this returns null until properties arrive.
		if (_conferenceSettings == null && !_properties.isEmpty()) {
			_conferenceSettings = new ConferenceSettingsImpl(_properties);
		}
		return _conferenceSettings;
	}

	/**
	 * A value set here is dropped again by the next updateConfigurationProperties.
	 */
	public synchronized void setConferenceSetttings(ConferenceSettings s) {
		_conferenceSettings = s;
	}

	public synchronized boolean isAvailable() {
		// Example: valid, telephony false and audio/video true gives true; after invalidate this
		// stays false, since nothing here sets validity back to true.
		return _isValid && (_telephonyAvailable || _audioVideoAvailable);
	}

	public synchronized boolean isValid() {
		return _isValid;
	}

	public int getMaximumAudioParticipants() {
		return getIntProperty(PropertyNames.PROPERTY_TCSPI_MAXIMUM_AUDIO_CONFERENCE_USERS);
	}

	public int getMaximumVideoParticipants() {
		return getIntProperty(PropertyNames.PROPERTY_TCSPI_MAXIMUM_VIDEO_CONFERENCE_USERS);
	}

	public boolean isVideoSupported() {
		return getBooleanProperty(PropertyNames.PROPERTY_TCSPI_VIDEO_ENABLED);
	}

	public boolean isSametimeAudioVideoProvider() {
		// The constant is the receiver, so a provider without an id returns false instead of
		// throwing.
		return ServiceProviderManager.SERVICE_ID_SAMETIME_AV.equals(getId());
	}

	public synchronized void invalidate() {
		// The flags are cleared too so that isTelephonyAvailable and isAudioVideoAvailable also
		// report false, not only isAvailable.
		_isValid = false;
		_telephonyAvailable = false;
		_audioVideoAvailable = false;
	}

	public synchronized boolean isSameCapabilities(Set<String> capabilities) {
		// A null set matches only a provider with no capabilities, in line with
		// setSupportedCapabilities storing null as an empty set.
		return capabilities == null ? _capabilities.isEmpty() : _capabilities.equals(capabilities);
	}

	public synchronized void setAudioVideoAvailable(boolean available) {
		_audioVideoAvailable = available;
	}

	public synchronized void setSupportedCapabilities(Set<String> capabilities) {
		// Clears and refills its own set instead of keeping the caller's, so later changes to the
		// caller's set do not reach this provider.
		_capabilities.clear();
		if (capabilities != null)
			_capabilities.addAll(capabilities);
	}

	public synchronized void setTelephonyAvailable(boolean available) {
		_telephonyAvailable = available;
	}

	/**
	 * Replaces the configuration; conference settings are made again from the new properties.
	 */
	public synchronized void updateConfigurationProperties(Properties properties) {
		// Entries are copied into the existing table, so the object returned by
		// getConfigurationProperties stays the same and shows the new values.
		_properties.clear();
		if (properties != null)
			_properties.putAll(properties);
		// Dropping the settings makes the next getConferenceSettings rebuild them from the new
		// properties.
		_conferenceSettings = null;
	}
}
