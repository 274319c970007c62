package com.ibm.collaboration.realtime.telephony.event;

/**
 * Event raised when a call or participant property changes.
 */
public interface PropertyChangeEvent extends CallEvent {

	String getPropertyName();

	String getPropertyValue();

	void setProperty(String name, String value);
}
