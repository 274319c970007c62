package com.ibm.collaboration.realtime.telephony.impl;

import com.ibm.collaboration.realtime.telephony.CallFactory;
import com.ibm.collaboration.realtime.telephony.exception.TelephonyServiceException;
import com.ibm.collaboration.realtime.telephony.internal.CallInternal;
import com.ibm.collaboration.realtime.telephony.internal.CallManagerInternal;
import com.ibm.collaboration.realtime.telephony.internal.ParticipantInternal;
import com.ibm.collaboration.realtime.telephony.internal.ParticipantStatusInternal;
import com.ibm.collaboration.realtime.telephony.internal.endpoint.EndpointDescriptorInternal;
import com.ibm.collaboration.realtime.telephony.internal.number.TelephoneNumberServiceInternal;
import com.ibm.collaboration.realtime.telephony.internal.service.CallId;
import com.ibm.collaboration.realtime.telephony.internal.service.CallServiceProvider;

import java.util.Date;

/**
 * Internal extension to com.ibm.collaboration.realtime.telephony.CallFactory.
 * 
 * @see CallFactory
 */
public abstract class CallFactoryInternal extends CallFactory {

    // The call factory.
    private static final CallFactoryInternal _callFactory = new CallFactoryImpl();

    /**
     * Get the shared instance of CallFactoryInternal.
     * 
     * @return the shared com.ibm.collaboration.realtime.telephony.impl.CallFactoryInternal.
     */
    public static CallFactoryInternal getInstanceInternal() {
        // Always returns the instance created when this class is initialized. It is never
        // replaced, so every caller shares its lazily created managers and number service.
        return _callFactory;
    }

    /**
     * Get new instance of class implementing CallInternal.
     * 
     * @param callId (required)
     * @param providerIdentifier (required)
     * @param manager (required)
     * @param startDate (required)
     * @param status (required)
     * @return new instance of a com.ibm.collaboration.realtime.telephony.internal.CallInternal.
     * @throws TelephonyServiceException 
     */
    public abstract CallInternal createCallInternal(CallId callId, 
                                                    CallServiceProvider providerIdentifier,
                                                    CallManagerInternal manager,
                                                    Date startDate, 
                                                    CallStatusInternal status) throws TelephonyServiceException;

    /**
     * Get new instance of CallStatusInternal.
     * 
     * @return new instance of a com.ibm.collaboration.realtime.telephony.impl.CallStatusInternal.
     */
    public abstract CallStatusInternal createCallStatusInternal();

    /**
     * Get new instance of com.ibm.collaboration.realtime.telephony.internal.ParticipantInternal.
     * 
     * @param participantId (required)
     * @param call
     * @param displayName
     * @param address
     * @return new instance of a com.ibm.collaboration.realtime.telephony.internal.ParticipantInternal.
     */
    public abstract ParticipantInternal createParticipantInternal(String participantId,
                                                                  CallInternal call,
                                                                  String displayName,
                                                                  String address);

    /**
     * Get new instance of com.ibm.collaboration.realtime.telephony.internal.ParticipantStatusInternal.
     * 
     * @return new instance of a com.ibm.collaboration.realtime.telephony.internal.ParticipantStatusInternal.
     */
    public abstract ParticipantStatusInternal createParticipantStatusInternal();

    /**
     * Get new instance of com.ibm.collaboration.realtime.telephony.internal.endpoint.EndpointDescriptorInternal
     * for a proxy computer endpoint.
     * 
     * @return new instance of a com.ibm.collaboration.realtime.telephony.internal.endpoint.EndpointDescriptorInternal.
     */
    public abstract EndpointDescriptorInternal createProxyComputerEndpointDescriptor() ;

    /**
     * Get instance of com.ibm.collaboration.realtime.telephony.internal.number.TelephoneNumberServiceInternal.
     *
     * @return instance of a com.ibm.collaboration.realtime.telephony.internal.number.TelephoneNumberServiceInternal.
     */
    public abstract  TelephoneNumberServiceInternal createTelephoneNumberService();

}
