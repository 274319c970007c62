package com.ibm.collaboration.realtime.telephony.event;

/**
 * Event telling whether a capability is supported.
 */
public interface CapabilityEvent extends CallEvent {

	String getCapability();

	boolean isSupported();
}
