package com.ibm.collaboration.realtime.telephony.internal.number;

import com.ibm.collaboration.realtime.telephony.number.TelephoneNumberService;

/**
 * Internal telephone number service: finds the number service of a community host.
 */
public interface TelephoneNumberServiceInternal extends TelephoneNumberService {

	TelephoneNumberService getService();

	TelephoneNumberService getService(String communityHost);
}
