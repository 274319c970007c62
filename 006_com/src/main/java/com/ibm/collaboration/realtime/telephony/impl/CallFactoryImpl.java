package com.ibm.collaboration.realtime.telephony.impl;

import com.ibm.collaboration.realtime.telephony.Address;
import com.ibm.collaboration.realtime.telephony.CallManager;
import com.ibm.collaboration.realtime.telephony.CallOptions;
import com.ibm.collaboration.realtime.telephony.CallRecordingOptions;
import com.ibm.collaboration.realtime.telephony.EndpointDescriptor;
import com.ibm.collaboration.realtime.telephony.exception.TelephonyServiceException;
import com.ibm.collaboration.realtime.telephony.impl.media.MediaEventManagerImpl;
import com.ibm.collaboration.realtime.telephony.impl.number.TelephoneNumberServiceImpl;
import com.ibm.collaboration.realtime.telephony.internal.CallInternal;
import com.ibm.collaboration.realtime.telephony.internal.CallManagerInternal;
import com.ibm.collaboration.realtime.telephony.internal.ParticipantInternal;
import com.ibm.collaboration.realtime.telephony.internal.ParticipantStatusInternal;
import com.ibm.collaboration.realtime.telephony.internal.endpoint.EndpointDescriptorInternal;
import com.ibm.collaboration.realtime.telephony.internal.number.TelephoneNumberServiceInternal;
import com.ibm.collaboration.realtime.telephony.internal.service.CallId;
import com.ibm.collaboration.realtime.telephony.internal.service.CallServiceProvider;
import com.ibm.collaboration.realtime.telephony.media.MediaEventManager;

import java.util.Date;

/**
 * Implementation of CallFactoryInternal.
 * @see CallFactoryInternal
 */
public class CallFactoryImpl extends CallFactoryInternal {

    /**
     * Created lazily by createCallManager and then kept for the life of this factory, so there is
     * one manager per factory instance.
     */
    private CallManager _callManager = null;
    private MediaEventManager _mediaEventManager = null;
    private TelephoneNumberServiceInternal _telephoneNumberService = null;

    /**
     * Construct the class.
     */
    CallFactoryImpl() {
    }

    /**
     * Get new instance of com.ibm.collaboration.realtime.telephony.Address.
     * @see CallFactory#createAddress()
     * @return new instance of com.ibm.collaboration.realtime.telephony.Address.
     */
    public Address createAddress() {
        // Unlike the managers, each call returns a fresh AddressImpl, so callers own it and may
        // change it.
        return new AddressImpl();
    }

    /**
     * Create new instance of com.ibm.collaboration.realtime.telephony.CallManager. 
     * The implementation may return an existing instance if one has already been created.
     * @see CallFactory#createCallManager()
     * @return new instance of com.ibm.collaboration.realtime.telephony.CallManager.
     */
    public synchronized CallManager createCallManager() {
        // The check and creation run under the factory lock, so concurrent first callers all
        // receive the same CallManagerImpl.
        if (_callManager == null) {
            _callManager = new CallManagerImpl();
        }
        return _callManager;
    }   
    
    /**
     * The name is ignored; same as createCallManager().
     * @see CallFactory#createCallManager(String)
     * @return new instance of com.ibm.collaboration.realtime.telephony.CallManager.
     */
    public synchronized CallManager createCallManager(String name) {
        // The lock is reentrant, so calling the synchronized overload from here cannot deadlock.
        // The name never reaches the manager.
        return createCallManager();
    }   

    /**
     * Get a new instance of com.ibm.collaboration.realtime.telephony.CallOptions.
     * @see CallFactory#createCallOptions()
     * @return new instance of com.ibm.collaboration.realtime.telephony.CallOptions.
     */
    public CallOptions createCallOptions() {
        // A new options object per call, so changes made for one call do not reach another.
        return new CallOptionsImpl();
    }

    /**
     * Get a new instance of com.ibm.collaboration.realtime.telephony.CallRecordingOptions.
     * @see CallFactory#createCallRecordingOptions()
     * @return new instance of com.ibm.collaboration.realtime.telephony.CallRecordingOptions.
     */
    public CallRecordingOptions createCallRecordingOptions() {
        return new CallRecordingOptionsImpl();
    }

    /**
     * Get new instance of the com.ibm.collaboration.realtime.telephony.EndpointDescriptor. 
     * @see CallFactory#createEndpointDescriptor()
     * @return new instance of com.ibm.collaboration.realtime.telephony.EndpointDescriptor.
     */
    public EndpointDescriptor createEndpointDescriptor() {
        return new EndpointDescriptorImpl();
    }

    /**
     * Get new instance of the com.ibm.collaboration.realtime.telephony.EndpointDescriptor. 
     * The endpointDescriptor string will be used to initialize the new instance.
     * @see CallFactory#createEndpointDescriptor(String)
     * @param endpointDescriptor (required)
     * @return new instance of com.ibm.collaboration.realtime.telephony.EndpointDescriptor.
     */
    public EndpointDescriptor createEndpointDescriptor(String endpointDescriptor) {
        // No checking is done here; the string goes to EndpointDescriptorImpl as given.
        return new EndpointDescriptorImpl(endpointDescriptor);
    }

    /**
     * Create new instance of com.ibm.collaboration.realtime.telephony.media.MediaEventManager. 
     * The implementation may return an existing instance if one has already been created.
     * @see CallFactory#createMediaEventManager()
     * @return new instance of com.ibm.collaboration.realtime.telephony.media.MediaEventManager.
     */
    public synchronized MediaEventManager createMediaEventManager() {
        // Same lazy pattern as the call manager: one MediaEventManagerImpl per factory, created on
        // first request.
        if (_mediaEventManager == null)  {
            _mediaEventManager = new MediaEventManagerImpl();
        }
        return _mediaEventManager ;
    }

    /**
     * Get new instance of class implementing CallInternal.
     * @see CallFactoryInternal#createCallInternal(CallId, CallServiceProvider, CallManagerInternal, Date, CallStatusInternal)
     * @param callId (required)
     * @param providerIdentifier (required)
     * @param manager (required)
     * @param startDate (required)
     * @param status (required)
     * @return new instance of a com.ibm.collaboration.realtime.telephony.internal.CallInternal.
     * @throws TelephonyServiceException 
     */
    public CallInternal createCallInternal(CallId callId, 
                                           CallServiceProvider providerIdentifier,
                                           CallManagerInternal manager,
                                           Date startDate,
                                           CallStatusInternal status) 
            throws TelephonyServiceException {
        // A new CallImpl on every call; nothing here records or reuses it, so the caller keeps
        // track of it.
        return new CallImpl(callId, providerIdentifier, manager, startDate, status);
    }

    /**
     * Get new instance of class implementing CallStatus.
     * @see CallFactoryInternal#createCallStatusInternal()
     * @return new instance of a com.ibm.collaboration.realtime.telephony.impl.CallStatusInternal.
     */
    public CallStatusInternal createCallStatusInternal() {
        // A new status object per call; callers must not expect status to be shared between calls.
        return new CallStatusImpl();
    }

    /**
     * Get new instance of class implementing EndpointDescriptor.
     * @see CallFactoryInternal#createProxyComputerEndpointDescriptor()
     * @return new instance of a com.ibm.collaboration.realtime.telephony.internal.endpoint.EndpointDescriptorInternal.
     */
    public EndpointDescriptorInternal createProxyComputerEndpointDescriptor() {
        // A new proxy computer descriptor per call, typed as the internal interface.
        return new ProxyComputerEndpointDescriptorImpl();
    }

    /**
     * Get new instance of class implementing ParticipantInternal.
     * @see CallFactoryInternal#createParticipantInternal(String, CallInternal, String, String)
     * @param participantId (required)
     * @param call
     * @param displayName
     * @param address
     * @return new instance of a com.ibm.collaboration.realtime.telephony.internal.ParticipantInternal.
     */
    public ParticipantInternal createParticipantInternal(String participantId,
                                                         CallInternal call,
                                                         String displayName, 
                                                         String address) {
        // Only participantId is marked required; all four arguments are passed on unchanged.
        return new ParticipantImpl(participantId, call, displayName, address);
    }

    /**
     * Get new instance of ParticipantStatusInternal.
     * @see CallFactoryInternal#createParticipantStatusInternal()
     * @return new instance of a com.ibm.collaboration.realtime.telephony.internal.ParticipantStatusInternal.
     */
    public ParticipantStatusInternal createParticipantStatusInternal() {
        return new ParticipantStatusImpl();
    }

    /**
     * Get the instance of TelephoneNumberServiceInternal, creating it on first use.
     * 
     * @see CallFactoryInternal#createTelephoneNumberService()
     * @return instance of a com.ibm.collaboration.realtime.telephony.internal.number.TelephoneNumberServiceInternal.
     */
    public synchronized TelephoneNumberServiceInternal createTelephoneNumberService() {
        // Same lazy pattern. Despite the create prefix, the number service is built once, and
        // every later call returns that instance.
        if (_telephoneNumberService == null) {
            _telephoneNumberService = new TelephoneNumberServiceImpl();
        }
        return _telephoneNumberService;
    }

}
