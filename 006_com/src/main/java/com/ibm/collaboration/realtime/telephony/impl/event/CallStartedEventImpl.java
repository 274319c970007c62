package com.ibm.collaboration.realtime.telephony.impl.event;

import com.ibm.collaboration.realtime.telephony.core.strings.Errors;
import com.ibm.collaboration.realtime.telephony.event.CallStartedEvent;
import com.ibm.collaboration.realtime.telephony.exception.ExceptionThrower;
import com.ibm.collaboration.realtime.telephony.exception.InvalidParameterException;
import com.ibm.collaboration.realtime.telephony.exception.TelephonyServiceException;

import java.util.Collections;
import java.util.List;

/**
 * Event indicating a call has started.
 * <p>
 * A call with more than two addresses is treated as a conference call.
 * </p>
 */
public class CallStartedEventImpl extends CallEventImpl implements CallStartedEvent {
	private static final long serialVersionUID = -635933938281538557L;

	private List _addresses;

	/**
	 * Creates an instance of a call started event. The instance is initially
	 * empty and must be completed.
	 */
	CallStartedEventImpl() {
		super();

		setEventType("callStarted");
	}

	/**
	 * @see com.ibm.collaboration.realtime.telephony.event.CallStartedEvent#getAddresses()
	 */
	public List getAddresses() {
		// This never returns null. Before any addresses are set it returns the shared immutable
		// empty list.
		return _addresses == null ? Collections.EMPTY_LIST : _addresses;
	}

	/**
	 * @see com.ibm.collaboration.realtime.telephony.event.CallStartedEvent#isConferenceCall()
	 */
	public boolean isConferenceCall() {
		// More than two parties counts as a conference: three addresses give true, and two give
		// false.
		return _addresses == null ? false : (_addresses.size() > 2);
	}

	/**
	 * Sets the addresses of the parties that are part of a call. The addresses
	 * can only be set once.
	 * 
	 * @param addresses
	 *            A List of addresses.
	 */
	public void setAddresses(List addresses) throws TelephonyServiceException {
		// Only a non-null list blocks a second call. Passing null first leaves the addresses unset
		// and settable again.
		if (_addresses != null) {
			ExceptionThrower.throwRuntimeException(new InvalidParameterException(Errors.invalid_parameter));
		}

		_addresses = addresses;
	}
}
