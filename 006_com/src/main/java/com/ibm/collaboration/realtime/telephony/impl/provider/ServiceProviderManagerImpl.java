package com.ibm.collaboration.realtime.telephony.impl.provider;

import com.ibm.collaboration.realtime.magiccarpet.MessageEvent;
import com.ibm.collaboration.realtime.magiccarpet.MessageEventCode;
import com.ibm.collaboration.realtime.magiccarpet.MessageEventConstants;
import com.ibm.collaboration.realtime.magiccarpet.messageprocessor.MessageProcessor;
import com.ibm.collaboration.realtime.telephony.core.strings.Errors;
import com.ibm.collaboration.realtime.telephony.event.CallEvent;
import com.ibm.collaboration.realtime.telephony.event.CallEventFactory;
import com.ibm.collaboration.realtime.telephony.event.ProviderPropertiesChangedEvent;
import com.ibm.collaboration.realtime.telephony.event.ProviderPropertiesEvent;
import com.ibm.collaboration.realtime.telephony.event.ServiceEvent;
import com.ibm.collaboration.realtime.telephony.exception.ExceptionThrower;
import com.ibm.collaboration.realtime.telephony.exception.InvalidParameterException;
import com.ibm.collaboration.realtime.telephony.exception.TelephonyServiceException;
import com.ibm.collaboration.realtime.telephony.internal.provider.ServiceListener;
import com.ibm.collaboration.realtime.telephony.internal.provider.ServiceProvider;
import com.ibm.collaboration.realtime.telephony.internal.util.TelephonyCoreUtil;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.core.runtime.ListenerList;

/**
 * Implementation of {@link ServiceProviderManagerInternal} to handle
 * ProviderProperties and ProviderChangedEvent messages.
 */
public class ServiceProviderManagerImpl implements ServiceProviderManagerInternal {

	// Logging
	private static final Logger _logger = Logger.getLogger(ServiceProviderManagerImpl.class.getPackage().getName());

	/**
	 * These names must match ServiceListener methods that take a single ServiceEvent, because they
	 * are resolved by reflection at call time. If an interface method is renamed without updating
	 * them, the lookup returns null and every listener call for that event is skipped, with only a
	 * warning logged.
	 */
	private static final String METHOD_SERVICE_AVAILABLE = "handleServiceAvailable";
	private static final String METHOD_SERVICE_UNAVAILABLE = "handleServiceUnavailable";
	private static final String METHOD_SERVICE_UPDATED = "handleServiceUpdated";

	/*
	 * This will hold all of the providers, and their state. The unique ID is
	 * built up from a concatenation of the telephony provider, and community. It
	 * is a unique identifier for a telephony backend service, on a specific
	 * community.
	 */
	private final Hashtable<String, ServiceProviderInternal> _providers = new Hashtable<String, ServiceProviderInternal>();
	/**
	 * ListenerList keeps a single entry per listener, so adding the same listener again does not
	 * cause duplicate notifications.
	 */
	private final transient ListenerList/* <ServiceListener> */_serviceListeners = new ListenerList();

	private static final long serialVersionUID = 1L;

	/**
	 * Constructor
	 */
	ServiceProviderManagerImpl() {
	}

	@Override
	public void addServiceListener(ServiceListener listener) {

		// Validate parameters
		if (listener == null) {
			// A null listener is rejected here rather than being stored in the list.
			ExceptionThrower.throwRuntimeException(new InvalidParameterException(Errors.null_parameter));
		}

		_serviceListeners.add(listener);
	}

	@Override
	public ServiceProvider getProvider(String providerId) {

		ServiceProvider provider = null;

		// If the provider ID was provided, find the provider

		if (providerId != null) {
			// Iterate through provider list until we find the provider, in any
			// community
			for (Iterator iterator = _providers.values().iterator(); iterator.hasNext();) {
				// With the same provider ID in several communities, the first match wins.
				// Hashtable iteration order is unspecified, so which community's instance is
				// returned is not defined.
				provider = (ServiceProvider) iterator.next();
				if (providerId.equals(provider.getId())) {
					return provider;
				}
			}
		}
		else {
			if (_logger.isLoggable(Level.FINE)) {
				_logger.fine("Null service provider ID passed to getProvider");
			}
		}

		return null;
	}

	@Override
	public ServiceProvider getProvider(String providerId, String communityId) {

		// If the provider ID was provided, find the provider
		if (providerId != null) {

			// If we have a community ID, create the unique ID for lookup
			if (communityId != null) {
				// Direct keyed lookup. The returned instance may have been invalidated.
				return _providers.get(createUniqueId(providerId, communityId));
			}
			else {
				if (_logger.isLoggable(Level.FINE)) {
					_logger.fine("Null community ID passed to getProvider, searching all communities");
				}
				// A null community falls back to a linear search across all communities.
				return getProvider(providerId);
			}
		}
		else {
			if (_logger.isLoggable(Level.FINE)) {
				_logger.fine("Null service provider ID passed to getProvider");
			}
		}

		return null;
	}

	@Override
	public ServiceProvider getProviderByUniqueId(String uniqueId) {

		if (uniqueId != null) {
			return _providers.get(uniqueId);
		}
		else {
			if (_logger.isLoggable(Level.FINE)) {
				_logger.fine("Null ID passed to getProviderByUniqueId");
			}
		}

		return null;
	}

	@Override
	public List<ServiceProvider> getProviders() {
		// A new list is returned each call, so callers may modify it or iterate while _providers
		// changes.
		return new ArrayList<ServiceProvider>(_providers.values());
	}

	@Override
	public List<ServiceProvider> getProviders(String communityId) {

		// If no community specified by the application, use the whole list
		List<ServiceProvider> allProviders = getProviders();
		if (communityId == null) {
			return allProviders;
		}
		else {
			// Return only providers for the selected community
			List<ServiceProvider> providersInCommunity = new ArrayList<ServiceProvider>(allProviders.size());
			for (ServiceProvider provider : allProviders) {
				// A provider whose community ID is null never matches a non-null communityId.
				if (communityId.equals(provider.getCommunityId())) {
					providersInCommunity.add(provider);
				}
			}
			return providersInCommunity;
		}

	}

	@Override
	public List<ServiceProvider> getProvidersByCapability(String[] capabilities) {
		return getProvidersByCapability(capabilities, null);
	}

	@Override
	public List<ServiceProvider> getProvidersByCapability(String[] capabilities, String communityId) {

		// List of matching providers
		List<ServiceProvider> providersWithCaps = new ArrayList<ServiceProvider>(0);

		// If any capabilities specified, look them up
		if (capabilities != null && capabilities.length != 0) {

			// Check all the capabilities of all of the providers
			List<ServiceProvider> providers = getProviders(communityId);
			providersWithCaps = new ArrayList<ServiceProvider>(providers.size());
			for (ServiceProvider provider : providers) {
				// All requested capabilities must be supported, and the first miss stops the
				// check. Example: for {"a","b"}, a provider supporting only "a" fails at "b" and
				// is excluded.
				boolean hasAllCaps = false;
				for (String capability : capabilities) {
					hasAllCaps = provider.isCapabilitySupported(capability);
					if (!hasAllCaps) {
						break;
					}
				}
				// If have all capabilities, add this provider to the returned
				// list
				if (hasAllCaps) {
					providersWithCaps.add(provider);
				}
			}
		}

		// Null or empty capabilities give an empty list, not every provider.
		return providersWithCaps;
	}

	/**
	 * @see com.ibm.collaboration.realtime.telephony.impl.provider.ServiceProviderManagerInternal#handleCommunityLogout(java.lang.String)
	 */
	@Override
	public void handleCommunityLogout(String logoutCommunityId) {

		if (_logger.isLoggable(Level.FINE)) {
			_logger.fine("Processing logout for community " + logoutCommunityId);
		}

		// This list is a copy, so removing entries from _providers inside the loop does not
		// disturb iteration.
		List<ServiceProvider> providers = getProviders(logoutCommunityId);
		Iterator<ServiceProvider> iterator = providers.iterator();
		while (iterator.hasNext()) {
			ServiceProvider provider = iterator.next();
			// the softphone provider is kept across logouts
			if (provider.getId().equals("com.ibm.collaboration.realtime.telephony.sipphone"))
				continue;
			// Logout removes and invalidates every provider of the community except the softphone
			// provider, which stays in the table.
			makeProviderUnavailable(provider.getId(), logoutCommunityId);
		}

		// check the sip uri allowed flag
		updateUriSupport();

		return;
	}

	@Override
	public void removeServiceListener(ServiceListener listener) {

		// Validate parameters
		if (listener == null) {
			ExceptionThrower.throwRuntimeException(new InvalidParameterException(Errors.null_parameter));
		}

		_serviceListeners.remove(listener);
	}

	@Override
	public void processCallEvent(CallEvent event) throws TelephonyServiceException {
		// The changed event is tested first, so if it is also a ProviderPropertiesEvent it is
		// updated in place rather than rebuilt. Any other event type is ignored.
		if (event instanceof ProviderPropertiesChangedEvent) {
			handleProviderPropertiesChanged((ProviderPropertiesChangedEvent) event);
		}
		else if (event instanceof ProviderPropertiesEvent) {
			handleProviderProperties((ProviderPropertiesEvent) event);
		}
		else if (event instanceof ServiceEvent) {
			handleServiceEvent((ServiceEvent) event);
		}
	}

	/**
	 * Creates the unique identifier used as a key into the provider hashtable
	 * 
	 * @param providerId
	 *            ID of the provider
	 * @param communityId
	 *            ID of the community
	 * @return Unique identifier used as a key into the provider hashtable
	 */
	private String createUniqueId(String providerId, String communityId) {
		return ServiceProviderImpl.createUniqueId(providerId, communityId);
	}

	/**
	 * Dispatch to ServiceListeners a ServiceUpdated event as a result of
	 * updated provider properties.
	 * 
	 * @param provider
	 *            Provider that was updated
	 */
	private void dispatchServiceUpdatedEvent(ServiceProviderInternal provider) {
		// Notify listeners of updated provider properties
		ServiceEvent evt = CallEventFactory.getInstance().createServiceEvent();
		evt.setEventType("serviceUpdated");
		evt.setProviderId(provider.getId());
		evt.setCommunityId(provider.getCommunityId());
		notifyServiceListeners(getServiceListenerMethod(METHOD_SERVICE_UPDATED), evt);
	}

	/**
	 * Get a ServiceListener method from its name
	 * 
	 * @param methodName
	 *            Name of the ServiceListener method
	 * @return {@link Method} for the specified name
	 */
	private Method getServiceListenerMethod(String methodName) {

		Method method = null;

		try {
			// The method is looked up again on every dispatch. On failure null is returned and
			// notifyServiceListeners ignores the event.
			method = ServiceListener.class.getDeclaredMethod(methodName, new Class[] { ServiceEvent.class });
		}
		catch (Throwable e) {
			if (_logger.isLoggable(Level.WARNING)) {
				_logger.log(Level.WARNING, e.getMessage(), e);
			}
		}
		return method;
	}

	/**
	 * Process <code>ProviderPropertiesEvent</code>
	 * 
	 * @param providerProps
	 *            Received properties
	 */
	private void handleProviderProperties(ProviderPropertiesEvent providerProps) {

		String providerId = providerProps.getProviderId();
		String communityId = providerProps.getCommunityId();
		String uniqueId = createUniqueId(providerId, communityId);

		// Get the existing provider, except if it is invalid.
		ServiceProviderInternal provider = _providers.get(uniqueId);
		// An invalidated entry is always replaced with a new instance, even when the received
		// properties are identical to its own.
		if (provider == null || provider.isValid() == false) {

			// Use the provider ID to create the provider instance
			if (_logger.isLoggable(Level.FINE)) {
				_logger.fine("Creating a service provider instance, providerId= " + providerId + ", " + "uniqueId= "
						+ uniqueId + ", communityId= " + communityId);
			}
			// A first-time provider gets no URI flag update and no serviceUpdated event here. Its
			// availability is set only when ServiceEvents arrive.
			ProviderFactoryInternal factory = ProviderFactoryInternal.getInstanceInternal();
			ServiceProviderInternal newProvider = factory.createServiceProvider(
					providerProps.getProperties(), providerProps.getSupportedCapabilities());

			// Now store in the Hashtable, using a concatenation of the
			// community ID and provider ID as the key for lookups.
			_providers.put(uniqueId, newProvider);
		}
		else {

			// Check if this is a duplicate ProviderProperties event
			if (provider.getConfigurationProperties().equals(providerProps.getProperties())
					&& provider.isSameCapabilities(providerProps.getSupportedCapabilities())) {
				if (_logger.isLoggable(Level.FINE)) {
					_logger.fine("Ignoring duplicate configuration received for provider " + providerId
							+ " on community " + communityId);
				}
			}
			else {

				// A different configuration was received for a known provider.
				// Invalidate the old provider and create a new one with the
				// new properties.

				if (_logger.isLoggable(Level.FINE)) {
					_logger.fine("New configuration recevied for provider " + providerId + " on community "
							+ communityId + ", invalidating previous configuration");
				}

				// The old instance is invalidated before the replacement is stored, so code still
				// holding it sees it as invalid and does not keep using stale configuration.
				provider.invalidate();
				ProviderFactoryInternal factory = ProviderFactoryInternal.getInstanceInternal();
				ServiceProviderInternal newProvider = factory.createServiceProvider(
						providerProps.getProperties(), providerProps.getSupportedCapabilities());

				// Now store in the Hashtable, using a concatenation of the
				// community ID and provider ID as the key for lookups.
				_providers.put(uniqueId, newProvider);

				// check the sip uri allowed flag. Do this before we dispatch
				// the serviceUpdated event.
				updateUriSupport();

				// Telephony capability is already known from supported
				// capabilities in provider properties
				newProvider.setTelephonyAvailable(providerProps
						.getSupportedCapabilities().contains("telephony"));

				// Dispatch ServiceUpdated
				dispatchServiceUpdatedEvent(provider);
			}
		}
	}

	/**
	 * Process <code>ProviderPropertiesChangedEvent</code>
	 * 
	 * @param providerPropsChanged
	 *            Incoming change event
	 */
	private void handleProviderPropertiesChanged(ProviderPropertiesChangedEvent providerPropsChanged) {

		// Find the provider
		String providerId = providerPropsChanged.getProviderId();
		String communityId = providerPropsChanged.getCommunityId();
		String uniqueId = createUniqueId(providerId, communityId);
		// Changes are applied to the existing instance in place. A provider must first be created
		// by a ProviderPropertiesEvent, otherwise the change is dropped.
		ServiceProviderInternal provider = _providers.get(uniqueId);
		if (provider == null) {
			if (_logger.isLoggable(Level.FINE)) {
				_logger.fine("Ignoring ProviderPropertiesChangedEvent for unknown provider " + providerId
						+ " on community " + communityId);
			}
			return;
		}
		else {
			if (_logger.isLoggable(Level.FINE)) {
				_logger.fine("ProviderPropertiesChangedEvent received for provider " + providerId + " on community "
						+ communityId);
			}
		}

		// Update provider properties
		provider.updateConfigurationProperties(providerPropsChanged.getProperties());
		provider.setSupportedCapabilities(providerPropsChanged.getSupportedCapabilities());

		// check the sip uri allowed flag. Do this before we dispatch the
		// serviceUpdated event.
		updateUriSupport();

		// Dispatch ServiceUpdated to listeners
		dispatchServiceUpdatedEvent(provider);
	}

	/**
	 * Process <code>ServiceEvent</code>
	 * 
	 * @param serviceEvent
	 *            Received event
	 */
	private void handleServiceEvent(ServiceEvent serviceEvent) {

		// Check if service is available or unavailable
		String eventType = serviceEvent.getEventType();
		String methodName = null;
		MessageEventCode messageEventCode = null;
		// Only available and unavailable carry a message event code. serviceUpdated reaches
		// listeners but posts no MessageEvent.
		if ("serviceAvailable".equals(eventType)) {
			methodName = METHOD_SERVICE_AVAILABLE;
			messageEventCode = MessageEventConstants.ServiceAvailable;
		}
		else if ("serviceUnavailable".equals(eventType)) {
			methodName = METHOD_SERVICE_UNAVAILABLE;
			messageEventCode = MessageEventConstants.ServiceUnavailable;
		}
		else if ("serviceUpdated".equals(eventType)) {
			methodName = METHOD_SERVICE_UPDATED;
		}
		else {

			// Unknown event type, ignore
			if (_logger.isLoggable(Level.FINE)) {
				_logger.fine(new StringBuilder("ServiceEvent received with unknown event type: ").append(eventType)
						.toString());
			}

			// Do not forward to service listeners
			return;
		}

		// Notify all the listeners
		int listenerCount = _serviceListeners.size();
		if (_logger.isLoggable(Level.FINE)) {
			_logger.fine(new StringBuilder("ServiceEvent received: ").append("event type: ")
					.append(serviceEvent.getEventType()).append(", ").append("service type: ")
					.append(serviceEvent.getServiceType()).append(", ").append("provider ID: ")
					.append(serviceEvent.getProviderId()).append(", ").append("community ID: ")
					.append(serviceEvent.getCommunityId()).toString());
			_logger.fine(new StringBuilder("Number of registered ServiceEvent listeners: ").append(
					listenerCount).toString());
		}

		// Listeners are notified before availability and URI flags are updated. During
		// serviceUnavailable a listener can still look the provider up in the table, and the URI
		// flags still reflect the previous state.
		if (listenerCount > 0) {
			notifyServiceListeners(getServiceListenerMethod(methodName), serviceEvent);
		}
		// Update provider availability
		updateProviderAvailability(serviceEvent);

		// check the sip uri allowed flag
		updateUriSupport();

		// Post a message event for available and unavailable events
		if (messageEventCode != null) {
			// Posted last, after listeners, availability and URI flags have all been updated.
			MessageEvent messageEvent = new MessageEvent(messageEventCode);
			messageEvent.setProperty("providerId", serviceEvent.getProviderId());
			messageEvent.setProperty("serviceType", serviceEvent.getServiceType());
			messageEvent.setProperty("communityId", serviceEvent.getCommunityId());
			MessageProcessor.getInstance().postMessageEvent(messageEvent);
		}

	}

	/**
	 * Makes the specified provider unavailable
	 * 
	 * @param providerId
	 *            Identifier of the provider to be removed
	 * @param communityId
	 *            ID of the community
	 */
	private void makeProviderUnavailable(String providerId, String communityId) {
		// Removes provider from hashtable and invalidates it
		ServiceProviderInternal provider = _providers
				.remove(createUniqueId(providerId, communityId));
		// An absent key is only logged, so calling this twice for the same provider has no further
		// effect.
		if (provider != null) {

			if (_logger.isLoggable(Level.FINE)) {
				_logger.fine("Invalidating ServiceProvider for " + providerId + " on community " + communityId);
			}

			// Invalidate the unavailable provider
			provider.invalidate();
		}
		else if (_logger.isLoggable(Level.FINE)) {
			_logger.fine("No ServiceProvider found for unavailable provider " + providerId + " on community "
					+ communityId);
		}
	}

	/**
	 * Notifies all ServiceListeners of an event using reflection
	 * 
	 * @param method
	 *            ServiceListener method to invoke
	 * @param evt
	 *            Event data
	 */
	private void notifyServiceListeners(Method method, ServiceEvent evt) {

		if (method == null) {
			if (_logger.isLoggable(Level.FINE)) {
				_logger.fine("No ServiceListener method provided, ignoring.");
			}
			return;
		}

		// Notify all the listeners
		Object[] listeners = _serviceListeners.getListeners();
		// getListeners returns an array, so listeners may add or remove themselves during
		// notification without disturbing this loop. A failure in one listener is logged and the
		// remaining listeners are still called.
		for (Object listener : listeners) {
			try {
				method.invoke((ServiceListener) listener, evt);
			}
			catch (Throwable e) {
				if (_logger.isLoggable(Level.WARNING)) {
					_logger.log(Level.WARNING, e.getMessage(), e);
				}
			}
		}
	}

	/**
	 * Update provider availability
	 * 
	 * @param serviceEvent
	 *            Event to use to update provider availability
	 */
	private void updateProviderAvailability(ServiceEvent serviceEvent) {

		// Check for pertinent events
		boolean available;
		String eventType = serviceEvent.getEventType();
		if ("serviceAvailable".equals(eventType)) {
			available = true;
		}
		else if ("serviceUnavailable".equals(eventType)) {
			available = false;
		}
		else {
			// Ignore all other event types
			return;
		}

		// Find the provider specified by the event. If provider is not found,
		// it may have been made unavailable if all of the SS are unavailable on
		// this provider. If looking for audiovideo, and have made the provider
		// unavailable (because telephony is not available), then the provider
		// instance is not reused. But we do dispatch events for all service
		// types: telephony and av, so it's valid for the UI to get this
		// unavailable event for the av service type.
		String providerId = serviceEvent.getProviderId();
		String communityId = serviceEvent.getCommunityId();
		ServiceProviderInternal provider = _providers.get(createUniqueId(providerId, communityId));
		if (provider == null) {
			if (_logger.isLoggable(Level.FINE)) {
				_logger.fine("No ServiceProvider found for provider " + providerId + " on community " + communityId);
			}
			return;
		}

		// Update the provider
		boolean wasAvailable = provider.isAvailable();
		String serviceType = serviceEvent.getServiceType();
		// Any other service type leaves the provider unchanged and never removes it.
		if ("typeTelephony".equals(serviceType)) {
			provider.setTelephonyAvailable(available);
		}
		else if ("typeAudioVideo".equals(serviceType)) {
			provider.setAudioVideoAvailable(available);
		}
		else {
			// Unknown service type, ignore it
			return;
		}

		// If provider is no longer available, then make provider
		// unavailable
		if (!provider.isAvailable()) {

			// If was previously available, then make unavailable, otherwise
			// ignore
			if (wasAvailable) {
				makeProviderUnavailable(providerId, communityId);
			}
			else {
				if (_logger.isLoggable(Level.FINE)) {
					_logger.fine("Ignoring service unavailable event for provider " + providerId + " on community "
							+ communityId + ", because service was not previously available.");
				}
			}
		}
	}

	/*
	 * update the sip and h323 uri allowed flags based on the agent capability
	 * flags
	 */
	private void updateUriSupport() {
		// Both flags are recomputed from the whole provider table on every call, so each result
		// depends only on the current entries, not on earlier calls.
		updateSipUriSupport();
		updateH323UriSupport();
	}

	// updates the sip uri support flag, based on the agents supported
	// uri's.
	//
	private void updateSipUriSupport() {
		// the default SIP capability is false
		boolean sipAllowed = false;

		// we will set the sipAllowed flag to true if any of the following are
		// true:
		// - softphone provider is available
		// - any agent with sip support is available

		// check if the SoftPhone provider (special provider) is present
		List<ServiceProvider> proivderList = getProviders();
		boolean softPhoneFound = false;
		for (ServiceProvider provider : proivderList) {
			// The softphone provider enables SIP URIs just by being present, whatever its
			// availability. handleCommunityLogout never removes it, so once added it keeps SIP
			// allowed.
			if (provider.getId().equals("com.ibm.collaboration.realtime.telephony.sipphone")) {
				sipAllowed = true;
				softPhoneFound = true;
				break;
			}
		}

		// we still have not found the softphone provider, so lets check if SIP
		// uri is supported and an agent with telephony is available,
		if (!softPhoneFound) {
			for (ServiceProvider provider : proivderList) {
				// Other providers enable SIP only if they support SIP URIs and either have
				// telephony available or SUT lite is enabled.
				if (provider.isSipUriSupported() && (provider.isTelephonyAvailable() || TelephonyCoreUtil.isSutLiteEnabled())) {
					sipAllowed = true;
					break;
				}
			}
		}

		if (_logger.isLoggable(Level.FINE)) {
			_logger.fine(new StringBuilder("Setting SIP URI allowed to: ").append(sipAllowed).toString());
		}

		// set the static sip uri allowed flag
		TelephonyCoreUtil.setIsSipUriAllowed(sipAllowed);

		return;
	}

	// updates the h323 uri support flag, based on the agents supported uri's.
	//
	private void updateH323UriSupport() {
		// the default H323 capability is false
		boolean h323Allowed = false;

		// we will set the h323Allowed flag to true if:
		// - any agent with h323 support is available

		List<ServiceProvider> proivderList = getProviders();
		for (ServiceProvider provider : proivderList) {
			// H323 needs only the URI support flag. Telephony availability is not checked, unlike
			// SIP.
			if (provider.isH323UriSupported()) {
				h323Allowed = true;
				break;
			}
		}

		if (_logger.isLoggable(Level.FINE)) {
			_logger.fine(new StringBuilder("Setting H323 URI allowed to: ").append(h323Allowed).toString());
		}

		// set the static h323 uri allowed flag
		TelephonyCoreUtil.setIsH323UriAllowed(h323Allowed);

		return;
	}

}
