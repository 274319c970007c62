/*
 * Declares how callers find service providers: all of them, by id, by id and community, by unique
 * id, or by required capabilities. It also lets callers register and remove listeners for service
 * changes, and as a CallListener it receives call events.
 */
package com.ibm.collaboration.realtime.telephony.internal.provider;

import com.ibm.collaboration.realtime.telephony.CallListener;

import java.util.List;

public interface ServiceProviderManager extends CallListener {
	
	/** Service identifiers for the SUT, Sametime audio video and SIP phone providers */
	public static final String SERVICE_ID_SUT = "com.ibm.collaboration.realtime.telephony.sti.service";
	/**
	 * SERVICE_ID_SUT_LITE and SERVICE_ID_SAMETIME_AV hold the same string, so code that compares
	 * ids cannot tell them apart.
	 */
	public static final String SERVICE_ID_SUT_LITE = "com.ibm.mediaserver.telephony.conferencing.service.ConferenceService";
	public static final String SERVICE_ID_SAMETIME_AV = "com.ibm.mediaserver.telephony.conferencing.service.ConferenceService";
	public static final String SERVICE_ID_SIP_FPCC = "com.ibm.collaboration.realtime.telephony.sipphone";

	void addServiceListener(ServiceListener listener);
	
	List<ServiceProvider> getProviders();
	
	List<ServiceProvider> getProviders( String id );

	List<ServiceProvider> getProvidersByCapability( String[] capabilities );
	
	List<ServiceProvider> getProvidersByCapability( String[] capabilities, String id );
	
	ServiceProvider getProvider( String id );
	
	ServiceProvider getProvider( String id, String communityId );

	ServiceProvider getProviderByUniqueId( String uniqueId );

	void removeServiceListener(ServiceListener listener);
}
