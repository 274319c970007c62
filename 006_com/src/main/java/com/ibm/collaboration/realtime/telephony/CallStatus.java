package com.ibm.collaboration.realtime.telephony;

/**
 * The status of a call.
 */
public interface CallStatus extends Status {
}
