package com.ibm.collaboration.realtime.telephony.impl.event;

import com.ibm.collaboration.realtime.telephony.core.strings.Errors;
import com.ibm.collaboration.realtime.telephony.event.ProviderPropertiesEvent;
import com.ibm.collaboration.realtime.telephony.exception.ExceptionThrower;
import com.ibm.collaboration.realtime.telephony.exception.InvalidParameterException;

import java.util.Properties;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * This event provides the properties and supported capabilities of a
 * provider, identified by its provider and community identifiers.
 */
public class ProviderPropertiesEventImpl extends CallEventImpl implements ProviderPropertiesEvent {
	private static final Logger _logger = Logger.getLogger(ProviderPropertiesEventImpl.class.getPackage().getName());

	private Set<String> _capabilities = null;
	private final String _communityId;
	private Properties _properties = null;
	private final String _providerId;

	private static final long serialVersionUID = 1;

	/**
	 * Creates an event with the given provider and community identifiers.
	 * 
	 * @param providerId
	 * @param communityId
	 */
	protected ProviderPropertiesEventImpl(String providerId, String communityId) {
		// Only null is checked here, so blank identifiers pass. The properties and capabilities
		// stay null, and the event type stays "unknown", until set.
		if (providerId == null || communityId == null) {
			ExceptionThrower.throwRuntimeException(new InvalidParameterException(Errors.null_parameter));
		}
		_providerId = providerId;
		_communityId = communityId;
	}

	/**
	 * Creates an event from the provider properties, which must contain the
	 * provider and community identifiers, and the supported capabilities.
	 * 
	 * @param properties
	 * @param capabilities
	 */
	ProviderPropertiesEventImpl(Properties properties, Set<String> capabilities) {
		// Both the properties and the capability set must be non-null and non-empty.
		if (properties == null || properties.isEmpty()) {
			ExceptionThrower.throwRuntimeException(new InvalidParameterException(Errors.invalid_parameter));
		}

		if (capabilities == null || capabilities.isEmpty()) {
			ExceptionThrower.throwRuntimeException(new InvalidParameterException(Errors.invalid_parameter));
		}

		// The keys are case-sensitive: "ServiceProviderId" has a capital S, and "communityId" has
		// a lower-case c. getProperty also consults the defaults of the Properties object.
		_providerId = properties.getProperty("ServiceProviderId");
		// The final field is assigned before the check because the check reads it. Missing or
		// blank values are logged at FINE and reported as invalid.
		if (_providerId == null || _providerId.trim().length() == 0) {
			if (_logger.isLoggable(Level.FINE)) {
				_logger.fine("Provider properties do not contain provider ID");
			}
			ExceptionThrower.throwRuntimeException(new InvalidParameterException(Errors.invalid_parameter));
		}

		_communityId = properties.getProperty("communityId");
		if (_communityId == null || _communityId.trim().length() == 0) {
			if (_logger.isLoggable(Level.FINE)) {
				_logger.fine("Provider properties do not contain community ID");
			}
			ExceptionThrower.throwRuntimeException(new InvalidParameterException(Errors.invalid_parameter));
		}

		_properties = properties;
		_capabilities = capabilities;

		// The event type is set only after the checks above.
		super.setEventType("providerProperties");
	}

	public String getCommunityId() {
		return _communityId;
	}

	/**
	 * Returns the properties of the provider.
	 * 
	 * @return The provider properties.
	 * 
	 */
	public Properties getProperties() {
		return _properties;
	}

	public String getProviderId() {
		return _providerId;
	}

	public Set<String> getSupportedCapabilities() {
		return _capabilities;
	}

	protected void setProperties(Properties properties) {
		_properties = properties;
	}

	protected void setSuppportedCapabilities(Set<String> capabilities) {
		_capabilities = capabilities;
	}

}
