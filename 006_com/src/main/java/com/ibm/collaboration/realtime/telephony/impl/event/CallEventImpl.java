package com.ibm.collaboration.realtime.telephony.impl.event;

import com.ibm.collaboration.realtime.telephony.core.strings.Errors;
import com.ibm.collaboration.realtime.telephony.exception.ExceptionThrower;
import com.ibm.collaboration.realtime.telephony.exception.InvalidParameterException;
import com.ibm.collaboration.realtime.telephony.internal.event.CallEventInternal;

/**
 * Base implementation for call related events.
 * <p>
 * A call event carries an address URI, a call identifier and optionally a
 * participant identifier and a reason, along with flags for audio only and
 * video only calls and whether the event is ignored.
 * </p>
 * 
 * @see TelephonyEvent
 */
public class CallEventImpl extends TelephonyEventImpl implements CallEventInternal {

	private static final long serialVersionUID = 1L;

	/**
	 * Every field starts null or false, and only the call identifier is checked when set. The
	 * other setters store whatever is given, null included. This constructor sets no event type,
	 * so a plain call event keeps the base value "unknown".
	 */
	private String _addressUri = null;
	private String _callId = null;
	/**
	 * The audio-only and video-only flags are independent, and nothing stops both being true at
	 * once.
	 */
	private boolean _isAudioOnly = false;
	private boolean _isIgnore = false;
	private boolean _isVideoOnly = false;
	private String _participantId = null;
	private String _reason = null;

	/**
	 * Creates an instance of a call event. The instance is initially empty and
	 * must be completed.
	 */
	CallEventImpl() {
	}

	/**
	 * Gets the address associated with the event.
	 * 
	 * @return The address associated with the event.
	 * 
	 * @see com.ibm.collaboration.realtime.telephony.event.CallEvent#getAddressUri()
	 */
	public String getAddressUri() {
		return _addressUri;
	}

	/**
	 * The call identifier provides a unique identifier for an instance of a
	 * call.
	 * 
	 * @return The identifier of a call.
	 * 
	 * @see #getParticipantId()
	 * @see com.ibm.collaboration.realtime.telephony.event.CallEvent#getCallId()
	 */
	public String getCallId() {
		return _callId;
	}

	/**
	 * The participant identifier provides a unique identifier of a party in a
	 * call.
	 * 
	 * @see com.ibm.collaboration.realtime.telephony.event.CallEvent#getParticipantId()
	 */
	public String getParticipantId() {
		return _participantId;
	}

	/**
	 * If a reason for the event was provided, it can be retrieved using this
	 * property.
	 * 
	 * @return The reason for the event.
	 * 
	 * @see com.ibm.collaboration.realtime.telephony.event.CallEvent#getReason()
	 */
	public String getReason() {
		return _reason;
	}

	/**
	 * Marks the event as ignored.
	 * 
	 * @see com.ibm.collaboration.realtime.telephony.event.CallEvent#ignore()
	 */
	public void ignore() {
		// This is one-way, since no method here clears the flag once it is set.
		_isIgnore = true;
	}

	/**
	 * Returns true if this event is for an audio only call.
	 * 
	 * @see com.ibm.collaboration.realtime.telephony.event.CallEvent#isAudioOnly()
	 */
	public boolean isAudioOnly() {
		return _isAudioOnly;
	}

	/**
	 * Returns true if this event has been marked as ignored.
	 * 
	 * @see com.ibm.collaboration.realtime.telephony.event.CallEvent#isIgnore()
	 */
	public boolean isIgnore() {
		return _isIgnore;
	}

	/**
	 * @see com.ibm.collaboration.realtime.telephony.event.CallEvent#isVideoOnly()
	 */
	public boolean isVideoOnly() {
		return _isVideoOnly;
	}

	/**
	 * Specifies the address associated with the event.
	 * 
	 * @param addressUri
	 *            The address associated with the event.
	 */
	public void setAddressUri(String addressUri) {
		_addressUri = addressUri;
	}

	/**
	 * Sets the call identifier.
	 * 
	 * @param callId
	 *            The unique identifier of the call, neither null nor blank.
	 */
	public void setCallId(String callId) {
		// Null, "" and whitespace-only values such as "  " are reported as invalid. An accepted
		// identifier is stored untrimmed.
		if (callId == null || callId.trim().length() == 0) {
			ExceptionThrower.throwRuntimeException(new InvalidParameterException(Errors.invalid_parameter));
		}

		_callId = callId;
	}

	/**
	 * Specifies if this event is an audio only call.
	 * 
	 * @param audioOnly
	 *            True if the call is for audio only.
	 */
	public void setIsAudioOnly(boolean audioOnly) {
		_isAudioOnly = audioOnly;
	}

	/**
	 * Specifies if this event is a video only call.
	 * 
	 * @param videoOnly
	 *            True if the call is a video only call.
	 */
	public void setIsVideoOnly(boolean videoOnly) {
		_isVideoOnly = videoOnly;
	}

	/**
	 * Sets the participant identifier.
	 * 
	 * @param participantId
	 *            The unique identifier of the participant in a call.
	 */
	public void setParticipantId(String participantId) {
		_participantId = participantId;
	}

	/**
	 * Sets the reason for the event.
	 * 
	 * @param reason
	 *            The reason for the event.
	 */
	public void setReason(String reason) {
		_reason = reason;
	}
}
