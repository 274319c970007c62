package com.ibm.collaboration.realtime.telephony.number;

import com.ibm.collaboration.realtime.telephony.Address;
import com.ibm.collaboration.realtime.telephony.exception.TelephonyServiceException;

/**
 * Gives the telephone number of an address, with the dialling prefixes and extension delimiters it knows.
 */
public interface TelephoneNumberService {

	String getTelephoneNumber(Address address) throws TelephonyServiceException;

	String getExtensionDelimiters();

	String getInternationalPrefixes();

	String getNationalPrefixes();

	void setExtensionDelimiters(String extensionDelimiters);

	void setInternationalPrefixes(String internationalPrefixes);

	void setNationalPrefixes(String nationalPrefixes);
}
