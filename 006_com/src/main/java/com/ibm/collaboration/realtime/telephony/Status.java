package com.ibm.collaboration.realtime.telephony;

/**
 * The status of a call or a participant: a status name with optional details.
 */
public interface Status {

	String getDetails();

	String getStatus();
}
