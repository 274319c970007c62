/*
 * Base state shared by the device and call event classes: a details string, an event type and an
 * opaque provider data object. Subclass constructors name their type by calling setEventType, the
 * only setter here that validates its argument.
 */
package com.ibm.collaboration.realtime.telephony.impl.event;

import com.ibm.collaboration.realtime.telephony.core.strings.Errors;
import com.ibm.collaboration.realtime.telephony.event.TelephonyEvent;
import com.ibm.collaboration.realtime.telephony.exception.ExceptionThrower;
import com.ibm.collaboration.realtime.telephony.exception.InvalidParameterException;

/**
 * Provides common attributes and operations for all events.
 * 
 * @see TelephonyEvent
 */
public abstract class TelephonyEventImpl implements TelephonyEvent {
	private String _details = null;
	/**
	 * Subclasses whose constructors never call setEventType, such as DeviceEventImpl or
	 * PropertyChangeEventImpl, keep this value.
	 */
	private String _eventType = "unknown";
	/**
	 * Typed as Object and stored by reference, so a caller must know the provider's own type to
	 * use it.
	 */
	private Object _providerData = null;

	/**
	 * Constructor for subclasses.
	 */
	protected TelephonyEventImpl() {
	}

	/**
	 * @see com.ibm.collaboration.realtime.telephony.event.TelephonyEvent#getDetails()
	 */
	public String getDetails() {
		return _details;
	}

	/**
	 * @see com.ibm.collaboration.realtime.telephony.event.TelephonyEvent#getEventType()
	 */
	public String getEventType() {
		return _eventType;
	}

	/**
	 * @see com.ibm.collaboration.realtime.telephony.event.TelephonyEvent#getProviderData()
	 */
	public Object getProviderData() {
		return _providerData;
	}

	/**
	 * @see com.ibm.collaboration.realtime.telephony.event.TelephonyEvent#setDetails(String)
	 */
	public void setDetails(String details) {
		_details = details;
	}

	/**
	 * @see com.ibm.collaboration.realtime.telephony.event.TelephonyEvent#setEventType(String)
	 */
	public void setEventType(String eventType) {
		// Whitespace-only names such as "  " trim to length 0 and are rejected like null. The
		// error is reported with invalid_event_type rather than invalid_parameter.
		if (eventType == null || eventType.trim().length() == 0) {
			ExceptionThrower.throwRuntimeException(new InvalidParameterException(Errors.invalid_event_type));
		}

		_eventType = eventType;
	}

	/**
	 * @see com.ibm.collaboration.realtime.telephony.event.TelephonyEvent#setProviderData(Object)
	 */
	public void setProviderData(Object providerData) {
		_providerData = providerData;
	}
}
