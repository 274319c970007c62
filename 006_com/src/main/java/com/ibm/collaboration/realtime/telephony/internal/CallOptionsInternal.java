package com.ibm.collaboration.realtime.telephony.internal;

import com.ibm.collaboration.realtime.people.Person;
import com.ibm.collaboration.realtime.telephony.Address;
import com.ibm.collaboration.realtime.telephony.CallListener;
import com.ibm.collaboration.realtime.telephony.CallManager;
import com.ibm.collaboration.realtime.telephony.CallOptions;
import com.ibm.collaboration.realtime.telephony.EndpointDescriptor;

import java.util.List;

/**
 * Internal call options
 * 
 */
public interface CallOptionsInternal extends CallOptions {
	
	/**
	 * Sets call listener
	 * @param callListener
	 */
	void setCallListener(CallListener callListener);
	
	/**
	 * Gets call listener
	 * @return
	 */
	CallListener getCallListener();
	
	/**
	 * Sets endpoint descriptor
	 * @param endpointDescriptor
	 */
	void setEndpointDescriptor(EndpointDescriptor endpointDescriptor);
	
	/**
	 * Gets endpoint descriptor
	 * @return
	 */
	EndpointDescriptor getEndpointDescriptor();
	
	/**
	 * Sets service provider id
	 * @param serviceProviderId
	 */
	void setServiceProviderId(String serviceProviderId);
	
	/**
	 * Gets service provider id
	 * @return
	 */
	String getServiceProviderId();
	
	/**
	 * Gets caller
	 * @return
	 */
	Person getCaller();
	
	/**
	 * Gets caller address
	 * @return
	 */
	Address getCallerAddress();
	
	/**
	 * Sets callees
	 * @param callees
	 */
	void setCallees(Person[] callees);
	
	/**
	 * Gets callees
	 * @return
	 */
	Person[] getCallees();
	
	/**
	 * Gets callees addresses
	 * @return
	 */
	Address[] getCalleesAddresses();
	
	/**
	 * Sets call manager.
	 * This is a managed call optons.
	 * @param callManager
	 */
	void setCallManager(CallManager callManager);
	
	/**
	 * Gets call manager
	 * @return
	 */
	CallManager getCallManager();
	
	/**
	 * Set call validators
	 * @param validators
	 */
	void setCallValidators(List<CallValidator> validators);
	
	/**
	 * Gets call valiators
	 * @return
	 */
	List<CallValidator> getCallValidators();
	
	/**
	 * Gets expected callees addresses
	 * @return
	 */
	Address[] getExpectedAddresses();
	
	/**
	 * Whether telephone call
	 * @return
	 */
	boolean isTelephoneCall();
	
	/**
	 * Whether is meeting call.
	 * @return true if meetingroom property is set, false otherwise.
	 */
	boolean isMeeting();

	/**
	 * Whether request sent to dial service is needed.
	 * Usually for calls created with DialService there is no need
	 * to send request again but some virtual endpoints may need to 
	 * transfer the dial request to hosts or other nodes and a Dial request
	 * is needed.
	 * @return
	 */
	boolean isDialRequestNeeded();
	
	/**
	 * Sets whether dial request is needed.
	 * @param dialRequestNeeded
	 */
	void setDialRequestNeeded(boolean dialRequestNeeded);
	
	/**
	 * Sets whether telephone call.
	 * When CallOptions created by Address(es) and other infos,
	 * we are not sure whether it is a telephony call but when created
	 * by an authorized dialstring, we know it is actually a telephony call.
	 * @param isTelephoneCall
	 */
	void setTelephoneCall(boolean isTelephoneCall);
	
	/**
	 * Sets call validation handler
	 * @param validationHandler
	 */
	void setCallValidationHandler(CallValidationHandler validationHandler);
	
	/**
	 * Gets call validation handler
	 * @return
	 */
	CallValidationHandler getCallValidationHandler();
	
	/**
	 * Gets community that the call is under, could be null.
	 * @return
	 */
	String getCommunityId();
}
