package com.ibm.collaboration.realtime.telephony;

/**
 * The status of a participant, with the reason of its last change.
 */
public interface ParticipantStatus extends Status {

	String getReason();
}
