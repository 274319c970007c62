/*
 * Holds the settings for placing a call: flags, callees, listener, call manager, validators and a
 * Properties bag that also carries the community id, service provider id, meeting room id and the
 * caller's address URI. The service provider id lives in one place at a time, either in the
 * properties or in a private field, and the getter reads the properties first. The caller's
 * endpoint descriptor is loaded lazily from the preferred endpoint. Once both a provider id and a
 * community id are known, it is mapped to a proxy endpoint whose address URI is written back into
 * the properties. Callee addresses are computed when the callees are set, so every setting they
 * read must be in place before that call.
 */
package com.ibm.collaboration.realtime.telephony.impl;

import com.ibm.collaboration.realtime.people.PeopleUtil;
import com.ibm.collaboration.realtime.people.Person;
import com.ibm.collaboration.realtime.telephony.Address;
import com.ibm.collaboration.realtime.telephony.CallFactory;
import com.ibm.collaboration.realtime.telephony.CallListener;
import com.ibm.collaboration.realtime.telephony.CallManager;
import com.ibm.collaboration.realtime.telephony.EndpointDescriptor;
import com.ibm.collaboration.realtime.telephony.endpoint.EndpointManager;
import com.ibm.collaboration.realtime.telephony.internal.CallOptionsInternal;
import com.ibm.collaboration.realtime.telephony.internal.CallValidationHandler;
import com.ibm.collaboration.realtime.telephony.internal.CallValidator;
import com.ibm.collaboration.realtime.telephony.internal.endpoint.EndpointManagerInternal;
import com.ibm.collaboration.realtime.telephony.internal.util.TelephonyCoreUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;

public class CallOptionsImpl implements CallOptionsInternal {

	private boolean _isVideoCall;
	private boolean _isTelephoneCall;
	private boolean _isDialRequestNeeded = true;
	/**
	 * Stays 0 until setMaximumVideoBitRate is called; no range is checked on the value given.
	 */
	private int _maxBitRate = 0;
	private List<CallValidator> _callValidators;
	private Properties _properties;
	private Person[] _callees;
	private Address[] _calleesAddresses;

	private CallListener _callListener;
	private CallManager _callManager;

	private CallValidationHandler _callValidationHandler;

	/**
	 * The first field is the raw endpoint and the second is its proxy mapping for the current
	 * provider and community. The mapping is reset to null whenever the raw endpoint or the
	 * provider id changes, so that it gets computed again.
	 */
	private EndpointDescriptor _endpointDescriptor, _mappedEndpointDescriptor;

	/**
	 * Read only as a fallback, when there are no properties or they lack the ServiceProviderId
	 * key; see getServiceProviderId.
	 */
	private String _serviceProviderId;

	private static final long serialVersionUID = 1L;

	/**
	 * Package-private; the factory's call manager serves as the default until setCallManager
	 * replaces it.
	 */
	CallOptionsImpl() {
		_callManager = CallFactory.getInstance().createCallManager(); // set the default call manager
	}

	public Properties getProperties() {
		return _properties;
	}

	public boolean isVideoCall() {
		return _isVideoCall;
	}

	public void setProperties(final Properties properties) {
		_properties = properties;
		if (properties != null) {
			// An id in the new properties takes over, so the field copy is dropped to keep a
			// single source for the id.
			if (properties.containsKey("ServiceProviderId")) _serviceProviderId = null;
		}
	}

	public void setVideoCall(final boolean isVideoCall) {
		_isVideoCall = isVideoCall;
	}

	public int getMaximumVideoBitRate() {
		return _maxBitRate;
	}

	public void setMaximumVideoBitRate(final int bitRate) {
		_maxBitRate = bitRate;
	}

	public Person[] getCallees() {
		return _callees;
	}

	public Address[] getCalleesAddresses() {
		return _calleesAddresses;
	}

	public Person getCaller() {
		return PeopleUtil.getLocalPerson(getCommunityId());
	}

	public Address getCallerAddress() {
		EndpointDescriptor descriptor = getEndpointDescriptor();
		return TelephonyCoreUtil.createAddress(getCaller(), descriptor != null ? descriptor.getAddressUri() : null);
	}

	public CallListener getCallListener() {
		return _callListener;
	}

	public String getServiceProviderId() {

		// The properties entry takes priority, and the field is used for options that have no
		// properties or no such key.
		String serviceProviderId = null;

		if (_properties != null)
			serviceProviderId = _properties.getProperty("ServiceProviderId");
		if (serviceProviderId == null)
			serviceProviderId = _serviceProviderId;
		return serviceProviderId;
	}

	public CallManager getCallManager() {
		return _callManager;
	}

	public List<CallValidator> getCallValidators() {
		return _callValidators;
	}

	public EndpointDescriptor getEndpointDescriptor() {

		// On the first call the preferred endpoint is loaded and the full set path runs. Later
		// calls retry the mapping, which succeeds only when no mapping is held and both ids exist,
		// and then refresh the address URI.
		if (_endpointDescriptor == null) {
			EndpointDescriptor endpointDescriptor = EndpointManager.getPreferredEndpoint();
			setEndpointDescriptor(endpointDescriptor);
		} else if (mapEndpointDescriptor())
			updateAddressUri();

		return _mappedEndpointDescriptor != null ? _mappedEndpointDescriptor : _endpointDescriptor;
	}

	public void setServiceProviderId(final String serviceProviderId) {
		// A null id or an unchanged id is ignored. Otherwise the old mapping is dropped, so the
		// next getEndpointDescriptor maps again for the new provider.
		if ((serviceProviderId != null) && !serviceProviderId.equals(getServiceProviderId())) {
			_mappedEndpointDescriptor = null;
			if (_properties != null) {
				_properties.setProperty("ServiceProviderId", serviceProviderId);
				_serviceProviderId = null;
			} else
				_serviceProviderId = serviceProviderId;
		}
	}

	/**
	 * The callees array must not be null. Addresses are built now, so the telephone-call flag, the
	 * service provider id and the communityId property must be set before this call.
	 */
	public void setCallees(Person[] callees) {
		_callees = callees;
		List<Address> addresses = new ArrayList<Address>();
		// Convert callees to callees addresses; external callees get the caller community id.
		String communityId = getCommunityId();
		for (Person callee : callees) {
			// && binds before ||, so every non-telephone call resolves. This checks
			// getServiceProviderId(), so an id held in the properties counts too.
			boolean dnsResolve = "com.ibm.mediaserver.telephony.conferencing.service.ConferenceService".equals(getServiceProviderId())
					&& callee.getStatus() != 0 || !isTelephoneCall();
			Address address = TelephonyCoreUtil.createAddress(callee, dnsResolve);
			if (callee.isExternal())
				address.setCommunityId(communityId);
			addresses.add(address);
		}
		_calleesAddresses = addresses.toArray(new Address[addresses.size()]);
	}

	public void setCallListener(final CallListener listener) {
		_callListener = listener;
	}

	public void setCallManager(final CallManager callManager) {
		_callManager = callManager;
	}

	public void setCallValidators(final List<CallValidator> callValidators) {
		_callValidators = callValidators;
	}

	public void setEndpointDescriptor(final EndpointDescriptor endpointDescriptor) {
		_endpointDescriptor = endpointDescriptor;
		_mappedEndpointDescriptor = null;
		mapEndpointDescriptor();
		updateAddressUri();
	}

	public boolean isTelephoneCall() {
		return _isTelephoneCall;
	}

	public boolean isMeeting() {

		boolean meeting = false;

		// A missing key means no meeting, and so does a room id of "*".
		if ((_properties != null) && _properties.containsKey("MeetingRoomId") && !_properties.getProperty("MeetingRoomId").equals("*")) meeting = true;

		return meeting;
	}

	public void setTelephoneCall(final boolean isTelephoneCall) {
		_isTelephoneCall = isTelephoneCall;
	}

	public CallValidationHandler getCallValidationHandler() {
		return _callValidationHandler;
	}

	public void setCallValidationHandler(final CallValidationHandler callValidationHandler) {
		_callValidationHandler = callValidationHandler;
	}

	public String getCommunityId() {
		return _properties == null ? null : _properties.getProperty("communityId");
	}

	public Address[] getExpectedAddresses() {
		// The caller comes first, then the callees in order, so two callees give an array of
		// three. Returns null when there is no caller address or setCallees has not run.
		Address callerAddress = getCallerAddress();
		Address[] calleesAddresses = getCalleesAddresses();
		if ((callerAddress != null) && (calleesAddresses != null)) {
			Address[] expectedAddresses = new Address[calleesAddresses.length + 1];
			expectedAddresses[0] = callerAddress;
			System.arraycopy(calleesAddresses, 0, expectedAddresses, 1, calleesAddresses.length);
			return expectedAddresses;
		} else
			return null;
	}

	public String toString() {
		StringBuilder sb = new StringBuilder();
		// Prints the field, so an id kept in the properties appears only in the properties entry
		// below.
		sb.append("[serviceProviderId=").append(_serviceProviderId);
		sb.append(", maxBitRate=").append(_maxBitRate);
		sb.append(", isVideoCall=").append(_isVideoCall);
		sb.append(", isTelephoneCall=").append(_isTelephoneCall);
		sb.append(", isMeeting=").append(isMeeting());
		sb.append(", caller=").append(getCaller());
		sb.append(", callees= ").append(Arrays.toString(_callees));
		sb.append(", calleesAddresses = ").append(Arrays.toString(_calleesAddresses));
		sb.append(", properties=").append(_properties);
		sb.append("]");
		return sb.toString();
	}

	private boolean mapEndpointDescriptor() {

		boolean mapped = false;

		// Maps at most once until the mapping is reset, and only when both ids are known; the
		// preferred endpoint fills in a missing raw descriptor. Returns true only when a mapping
		// was produced.
		if ((_mappedEndpointDescriptor == null) && (getServiceProviderId() != null) && (getCommunityId() != null)) {
			if (_endpointDescriptor == null)
				_endpointDescriptor = EndpointManager.getPreferredEndpoint();
			_mappedEndpointDescriptor = EndpointManagerInternal.mapProxyComputerEndpoint(_endpointDescriptor, getServiceProviderId(), getCommunityId());
			mapped = _mappedEndpointDescriptor != null;
		}

		return mapped;

	}

	private boolean updateAddressUri() {

		boolean updated = false;

		// Without properties there is nowhere to store the URI, so nothing happens; a null URI
		// also leaves any existing addressUri property in place.
		if (_properties != null) {
			String addressUri = null;
			if (_mappedEndpointDescriptor != null)
				addressUri = _mappedEndpointDescriptor.getAddressUri();
			else if (_endpointDescriptor != null) addressUri = _endpointDescriptor.getAddressUri();
			if (addressUri != null) {
				_properties.setProperty("addressUri", addressUri);
				updated = true;
			}
		}

		return updated;

	}

	public boolean isDialRequestNeeded() {
		return _isDialRequestNeeded;
	}

	public void setDialRequestNeeded(boolean isDialRequestNeeded) {
		_isDialRequestNeeded = isDialRequestNeeded;
	}

}
