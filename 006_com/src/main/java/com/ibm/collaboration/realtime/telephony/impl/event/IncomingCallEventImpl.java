package com.ibm.collaboration.realtime.telephony.impl.event;

import com.ibm.collaboration.realtime.telephony.core.strings.Errors;
import com.ibm.collaboration.realtime.telephony.exception.ExceptionThrower;
import com.ibm.collaboration.realtime.telephony.exception.InvalidParameterException;
import com.ibm.collaboration.realtime.telephony.internal.event.IncomingCallEventInternal;

import java.util.ArrayList;
import java.util.List;

/**
 * This event indicates that someone is placing a call to the subscribed
 * address.
 */
public class IncomingCallEventImpl extends CallEventImpl implements IncomingCallEventInternal {
	private static final long serialVersionUID = 1L;

	/**
	 * The action starts at "default", and setAction accepts only "accept", "reject" or "default".
	 */
	private String _action = "default";
	/**
	 * The list is null until a called address is set. setCalledAddressUris installs the caller's
	 * list itself, so later single-address updates write into that list.
	 */
	private List<String> _calledAddressUris = null;
	private String _callerName = null;
	private String _communityId = null;
	private List _conferenceParticipantIds = null;
	private boolean _isAudioCall = false;
	private boolean _isConferenceCall = false;
	private boolean _isTelephoneCall = false;
	private boolean _isVideoCall = false;
	private String _placeId = null;

	/**
	 * Creates an instance of an incoming call event. The instance is initially
	 * empty and must be completed.
	 */
	IncomingCallEventImpl() {
		super();

		setEventType("incomingCall");
	}

	/**
	 * Gets the action to be taken on the incoming call.
	 * 
	 * @return The action to be taken.
	 * 
	 * @see com.ibm.collaboration.realtime.telephony.event.IncomingCallEvent#getAction()
	 */
	public String getAction() {
		return _action;
	}

	public String getCalledAddressUri() {
		// Returns the first called address, or null when the list is missing or empty.
		if (_calledAddressUris != null && !_calledAddressUris.isEmpty()) {
			return _calledAddressUris.get(0);
		}

		return null;
	}

	/**
	 * Returns the display name of the person who called, if it is known.
	 * 
	 * @return Display name of the caller.
	 */
	public String getCallerName() {
		return _callerName;
	}

	/**
	 * @return The community identifier for the collaboration community.
	 */
	public String getCommunityId() {
		return _communityId;
	}

	/**
	 * Returns the conference participant identifiers for the incoming call.
	 * 
	 * @return The conference participant identifiers, or null if not set.
	 */
	public List getConferenceParticipantIds() {
		return _conferenceParticipantIds;
	}

	/**
	 * Gets the place identifier where the call arrived.
	 * 
	 * @return The place identifier where the call arrived.
	 */
	public String getPlaceId() {
		return _placeId;
	}

	/**
	 * @see com.ibm.collaboration.realtime.telephony.event.IncomingCallEvent#isAudioCall()
	 */
	public boolean isAudioCall() {
		return _isAudioCall;
	}

	/**
	 * Returns true if this incoming call is a conference call.
	 * 
	 * @return True if this is a conference call, otherwise it is a one party
	 *         incoming call.
	 * 
	 * @see com.ibm.collaboration.realtime.telephony.event.IncomingCallEvent#isConferenceCall()
	 */
	public boolean isConferenceCall() {
		return _isConferenceCall;
	}

	/**
	 * Returns true if this incoming call is a call from a telephone set.
	 * 
	 * @return Returns true if this incoming call is a call from a telephone
	 *         set.
	 * 
	 * @see com.ibm.collaboration.realtime.telephony.event.IncomingCallEvent#isTelephoneCall()
	 */
	public boolean isTelephoneCall() {
		return _isTelephoneCall;
	}

	public boolean isVideoCall() {
		return _isVideoCall;
	}

	/**
	 * Same as {@link #isAudioCall()}.
	 * 
	 * @see com.ibm.collaboration.realtime.telephony.event.IncomingCallEvent#isVoiceChat()
	 */
	public boolean isVoiceChat() {
		return _isAudioCall;
	}

	/**
	 * Specifies the action to be taken on the incoming call.
	 * 
	 * @param action
	 *            The action to be taken: accept, reject or default.
	 */
	public void setAction(String action) {
		// This is a case-sensitive match, and null fails all three values and is reported as
		// invalid.
		if (!"accept".equals(action) && !"reject".equals(action) && !"default".equals(action)) {
			ExceptionThrower.throwRuntimeException(new InvalidParameterException(Errors.invalid_parameter));
		}

		_action = action;
	}

	public void setCalledAddressUri(String calledAddressUri) {
		// The list is created on first use, and only index 0 is written. An empty list gains one
		// entry; otherwise the first entry is replaced and the rest are kept.
		if (_calledAddressUris == null) {
			_calledAddressUris = new ArrayList<String>();
		}

		if (_calledAddressUris.isEmpty()) {
			_calledAddressUris.add(calledAddressUri);
		} else {
			_calledAddressUris.set(0, calledAddressUri);
		}
	}

	/**
	 * Sets the display name of the caller when the name is known.
	 * 
	 * @param callerName
	 *            Name of the person who placed the call.
	 */
	public void setCallerName(String callerName) {
		_callerName = callerName;
	}

	/**
	 * Sets the community id in which this call is made.
	 * 
	 * @param communityId
	 *            The community identifier.
	 */
	public void setCommunityId(String communityId) {
		_communityId = communityId;
	}

	/**
	 * Sets the conference call participants for an incoming conference call.
	 * 
	 * @param conferenceParticipantIds
	 *            List identifying the participants in the conference or null.
	 */
	public void setConferenceParticipantIds(List conferenceParticipantIds) {
		_conferenceParticipantIds = conferenceParticipantIds;
	}

	/**
	 * Specifies if this event is an audio call. An audio call is not a
	 * telephone call.
	 * 
	 * @param audioCall
	 *            True if this event is for an audio call.
	 */
	public void setIsAudioCall(boolean audioCall) {
		// Audio and telephone calls exclude each other. Setting either to true clears the other,
		// while setting false leaves the other alone. If both are set true in turn, the later call
		// wins.
		_isAudioCall = audioCall;

		if (audioCall) {
			_isTelephoneCall = false;
		}
	}

	/**
	 * Specifies if this event is for a conference call.
	 * 
	 * @param conferenceCall
	 *            True if the incoming call is a conference call, otherwise it
	 *            is a one party call.
	 */
	public void setIsConferenceCall(boolean conferenceCall) {
		// This flag is set independently of the participant id list, and neither updates the
		// other.
		_isConferenceCall = conferenceCall;
	}

	/**
	 * Specifies if this incoming call is a call from a telephone set. A
	 * telephone call is not an audio call.
	 * 
	 * @param isTelephoneCall
	 *            Specifies if this incoming call is a call from a telephone
	 *            set.
	 */
	public void setIsTelephoneCall(boolean isTelephoneCall) {
		// This mirrors setIsAudioCall: true here clears the audio flag.
		_isTelephoneCall = isTelephoneCall;

		if (isTelephoneCall) {
			_isAudioCall = false;
		}
	}

	public void setIsVideoCall(boolean videoCall) {
		_isVideoCall = videoCall;
	}

	/**
	 * Same as {@link #setIsAudioCall(boolean)}.
	 * 
	 * @see com.ibm.collaboration.realtime.telephony.event.IncomingCallEvent#setIsVoiceChat(boolean)
	 */
	public void setIsVoiceChat(boolean isVoiceChat) {
		// This goes through setIsAudioCall, so the telephone flag is cleared the same way.
		setIsAudioCall(isVoiceChat);
	}

	/**
	 * Sets the place identifier where the call was made.
	 * 
	 * @param placeId
	 *            The place identifier where the call arrived.
	 */
	public void setPlaceId(String placeId) {
		_placeId = placeId;
	}

	public List<String> getCalledAddressUris() {
		// Returns the stored list itself, which may be null.
		return _calledAddressUris;
	}

	/**
	 * Sets the addresses that the incoming call was placed to.
	 * 
	 * @param calledAddressUris
	 *            List of addresses that were called.
	 */
	public void setCalledAddressUris(List calledAddressUris) {
		// This takes a raw List, so its elements must be Strings. Otherwise getCalledAddressUri
		// fails with a ClassCastException when it reads the first one.
		_calledAddressUris = calledAddressUris;
	}
}
