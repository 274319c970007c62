package com.ibm.collaboration.realtime.telephony.impl.event;

import com.ibm.collaboration.realtime.telephony.core.strings.Errors;
import com.ibm.collaboration.realtime.telephony.event.CapabilityEvent;
import com.ibm.collaboration.realtime.telephony.exception.ExceptionThrower;
import com.ibm.collaboration.realtime.telephony.exception.InvalidParameterException;

/**
 * Event indicating whether a capability is supported.
 */
public class CapabilityEventImpl extends CallEventImpl implements CapabilityEvent {
	private static final long serialVersionUID = 1L;

	private String _capability;
	private boolean _supported;

	/**
	 * Creates an instance of a capability event. The instance is completely
	 * initialized before being returned.
	 */
	CapabilityEventImpl(String capability, boolean supported) {
		super();

		// The capability name is required and is reported with null_parameter when missing. An
		// empty name passes this check.
		if (capability == null) {
			ExceptionThrower.throwRuntimeException(new InvalidParameterException(Errors.null_parameter));
		}

		_capability = capability;
		_supported = supported;

		// The event type is fixed to "capability". This class has no setters for the capability or
		// the flag, so the values given here stay for the event's life.
		setEventType("capability");
	}

	/**
	 * @see com.ibm.collaboration.realtime.telephony.event.CapabilityEvent#getCapability()
	 */
	public String getCapability() {
		return _capability;
	}

	/**
	 * @see com.ibm.collaboration.realtime.telephony.event.CapabilityEvent#isSupported()
	 */
	public boolean isSupported() {
		return _supported;
	}
}
