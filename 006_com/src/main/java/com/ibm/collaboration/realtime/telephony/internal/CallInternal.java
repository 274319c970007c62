package com.ibm.collaboration.realtime.telephony.internal;

import com.ibm.collaboration.realtime.telephony.Call;
import com.ibm.collaboration.realtime.telephony.CallListener;
import com.ibm.collaboration.realtime.telephony.CallOptions;
import com.ibm.collaboration.realtime.telephony.exception.TelephonyServiceException;
import com.ibm.collaboration.realtime.telephony.impl.CallStatusInternal;
import com.ibm.collaboration.realtime.telephony.internal.device.AudioVideoDeviceController;
import com.ibm.collaboration.realtime.telephony.internal.provider.ServiceProvider;
import com.ibm.collaboration.realtime.telephony.internal.service.CallId;
import com.ibm.collaboration.realtime.telephony.internal.service.CallServiceProvider;

import java.util.List;
import java.util.Properties;
import java.util.Set;

/**
 * Internal call.
 * 
 */
public interface CallInternal extends Call, CallListener, CapabilityInternal {

	/**
	 * Broadcasts supported capabilities to participants
	 * @throws TelephonyServiceException
	 */
	public void broadcastSupportedCapabilities() throws TelephonyServiceException;

	/**
	 * Gets the audio/video device controller of this call.
	 * @return 
	 * @throws TelephonyServiceException
	 */
	public AudioVideoDeviceController getAudioVideoDeviceController() throws TelephonyServiceException;
	
	/**
	 * Gets call id
	 * @return
	 */
	public CallId getCallId();
	
	/**
	 * Gets community id
	 * @return
	 */
	public String getCommunityId();
	
	/**
	 * Gets call's service provider
	 * Calls in etherpath are managed by super service provider. This
	 * call could be of any service provider.
	 * @return
	 */
	public CallServiceProvider getCallServiceProvider();
	
	/**
	 * Gets supported capabilities between connected participants.
	 * @return
	 * @throws TelephonyServiceException
	 */
	public Set<String> getSupportedCapabilities() throws TelephonyServiceException;
	
	/**
	 * Sets call options 
	 * @param value
	 */
	public void setCallOptions(CallOptions value);
	
	/**
	 * Sets initial address list
	 * @param addressList
	 */
	public void setInitialAddresses(List addressList);
	
	/**
	 * Sets call's initiator
	 * @param value
	 */
	public void setInitiator(ParticipantInternal value);
	
	/**
	 * Sets whether is audio only call
	 * @param value
	 */
	public void setIsAudioCall(boolean value);
	
	/**
	 * Sets whether is telephone call
	 * @param value
	 */
	public void setIsTelephoneCall(boolean value);
	
	/**
	 * Sets participants for this call.
	 * @param participants
	 */
	public void setParticipants(List<ParticipantInternal> participants) throws TelephonyServiceException;
	
	/**
	 * Sets properties to this call.
	 * @param properties
	 */
	public void setProperties(Properties properties);
	

	/**
	 * Sets call id.
	 * @param callId
	 * @throws TelephonyServiceException
	 */
	public void setCallId(CallId callId) throws TelephonyServiceException;
	
	/**
	 * Sets whether the call is paused.
	 * @param isPaused
	 */
	public void setIsPaused(boolean isPaused);
	
	/**
	 * Sets whether the call is ready and required setup has been done.
	 * @param b
	 */
	public void setIsReady(boolean b);
	
	/**
	 * Sets call status
	 * @param status
	 */
	public void setStatus(CallStatusInternal status);
	
	/**
	 * Whether the call is encrypted.
	 * @return
	 */
	public boolean isEncrypted();
	
	/**
	 * Gets call's service provider.
	 * Calls in etherpath are managed by super service provider. This 
	 * call could be of any service provider.
	 * @return
	 */
	public ServiceProvider getServiceProvider();
	
	/**
	 * Gets call timestamp
	 * @return
	 */
	public long getTimestamp();
	
	/**
	 * Gets call's last active timestamp
	 * @return
	 */
	public long getLastTimestamp();
	
	/**
     * Gets call's service provider
     * 
     * Gets the actual endpoint ServiceProvider that is used for this call.
     * While a call may be managed by a super service provider (such as Etherpath),
     * the underlying node telephony service might be handed by different service provider.
     *
     * @return
     */
    public CallServiceProvider getRealCallServiceProvider();
    
    /**
     * Associates a particular call and participant with an on-premises telephony 
     * or Telephony System Central's call/participant to enable TSC's intercompany 
     * transfer support. 
     * 
     * @param telephonyCallId internal identifier of call/participant in PhoneBox, or 'null', to remove association
     * @param transferredParticipantPhoneNumber E.164 phone number of the transferred participant, or 'null', to remove association
     * @throws TelephonyServiceException 
     */
    public void associate(String telephonyCallId, String transferredParticipantPhoneNumber) throws TelephonyServiceException;
}
