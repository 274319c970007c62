/*
 * A call event carrying a community id, a provider id and a service type, each stored and returned
 * as given with no checks. Its constructor sets no event type, so the event keeps the inherited
 * "unknown" until setEventType is called.
 */
package com.ibm.collaboration.realtime.telephony.impl.event;

import com.ibm.collaboration.realtime.telephony.event.ServiceEvent;

public class ServiceEventImpl extends CallEventImpl implements ServiceEvent {

	private String _communityId = null;
	private String _providerId = null;
	private String _serviceType = null;

	private static final long serialVersionUID = 1;

	/**
	 * Creates a service event instance.
	 */
	ServiceEventImpl() {
		super();

	}
	
	public String getCommunityId() {
		return _communityId;
	}
	
	public String getProviderId() {
		return _providerId;
	}

	public String getServiceType() {
		return _serviceType;
	}
	
	public void setProviderId(String providerId) {
		_providerId = providerId;
	}

	public void setServiceType(String serviceType) {
		_serviceType = serviceType;
	}

	public void setCommunityId(String communityId) {
		_communityId = communityId;
	}
}
