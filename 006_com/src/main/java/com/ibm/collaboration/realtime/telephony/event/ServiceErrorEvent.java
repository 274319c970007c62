package com.ibm.collaboration.realtime.telephony.event;

/**
 * Event raised when a telephony service reports an error.
 */
public interface ServiceErrorEvent extends CallEvent {

	String getErrorCode();

	Exception getException();

	String getSeverity();
}
