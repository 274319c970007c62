package com.ibm.collaboration.realtime.telephony.event;

/**
 * This class is the event raised when a conference call state changes.
 * 
 * Incoming Call Events: - CallEvent.EVENT_INCOMING_CALL indicates that
 * an incoming conference call was received. The call is currently ringing. -
 * CallEvent.EVENT_INCOMING_CALL_INVALID indicates that the previously notified
 * incoming conference call is no longer valid.
 */
public interface CallEvent extends TelephonyEvent {

	/** the call has started recording * */
	public final static String EVENT_CALL_BEGIN_RECORDING = "callBeginRecording"; //$NON-NLS-1$
	/** the call has started video * */
	public final static String EVENT_CALL_BEGIN_VIDEO = "callBeginVideo"; //$NON-NLS-1$
	/** the call has ended * */
	public final static String EVENT_CALL_DISCONNECTED = "callDisconnected"; //$NON-NLS-1$
	/** the call has ended recording * */
	public final static String EVENT_CALL_END_RECORDING = "callEndRecording"; //$NON-NLS-1$
	/** the call has ended video * */
	public final static String EVENT_CALL_END_VIDEO = "callEndVideo"; //$NON-NLS-1$
	
	/**
	 * Code that compares against these constants sees their string values, compared
	 * case-sensitively by String.equals, not their names. EVENT_INCOMING_CALL_INVALID is
	 * "incomingCallStale", and EVENT_PARTICIPANT_MUTE_UNLOCKED is "participantMuteUnLocked" with a
	 * capital L. EVENT_PROVIDER_DATA_CHANGE and EVENT_PROVIDER_PROPERTY_CHANGE both hold
	 * "providerPropertyChange", so a check for either one matches both. Keep these values
	 * unchanged, because any side sending or receiving them by value depends on the exact text.
	 */
	public final static String EVENT_CALL_DENY_VIDEO = "callDenyVideo"; //$NON-NLS-1$
	/** the call is about to disconnect * */
	public final static String EVENT_CALL_ENDING = "callEnding"; //$NON-NLS-1$
	/** the call history has been updated * */
	public final static String EVENT_CALL_HISTORY_UPDATE = "callHistory"; //$NON-NLS-1$
	/** call locked by End-User * */
	public final static String EVENT_CALL_LOCKED = "callLocked"; //$NON-NLS-1$
	/** the call is muted * */
	public final static String EVENT_CALL_MUTED = "callMuted"; //$NON-NLS-1$
	/** the call is paused * */
	public final static String EVENT_CALL_PAUSED = "callPaused"; //$NON-NLS-1$
	/** the initial call properties are available * */
	public final static String EVENT_CALL_PROPERTIES = "callProperties"; //$NON-NLS-1$
	/** a call's property has changed * */
	public final static String EVENT_CALL_PROPERTY_CHANGE = "callPropertyChange"; //$NON-NLS-1$
	/** the call is ready * */
	public final static String EVENT_CALL_READY = "callReady"; //$NON-NLS-1$
	/** start video chat invitation * */
	public final static String EVENT_CALL_REQUEST_VIDEO = "callRequestVideo"; //$NON-NLS-1$
	/** the call has resumed * */
	public final static String EVENT_CALL_RESUMED = "callResumed"; //$NON-NLS-1$
	/** the call is about to start * */
	public final static String EVENT_CALL_STARTING = "callStarting"; //$NON-NLS-1$
	/** the call has started * */
	public final static String EVENT_CALL_STARTED = "callStarted"; //$NON-NLS-1$
	/** the call has terminated * */
	public final static String EVENT_CALL_TERMINATED = "callTerminated"; //$NON-NLS-1$

	/** the call has been transferred * */
	public final static String EVENT_CALL_TRANSFERRED = "callTransferred"; //$NON-NLS-1$

	/** call unlocked by End-User * */
	public final static String EVENT_CALL_UNLOCKED = "callUnlocked"; //$NON-NLS-1$
	/** the call is unmuted * */
	public final static String EVENT_CALL_UNMUTED = "callUnmuted"; //$NON-NLS-1$

	/** the call capabilities have changed * */
	public final static String EVENT_CAPABILITY = "capability"; //$NON-NLS-1$

	/** notification of an incoming call * */
	public static final String EVENT_INCOMING_CALL = "incomingCall"; //$NON-NLS-1$

	/** accept notification of an incoming call * */
	public static final String EVENT_INCOMING_CALL_ACCEPTED = "incomingCallAccepted"; //$NON-NLS-1$
	/** a previously notified incoming call is no longer valid * */
	public static final String EVENT_INCOMING_CALL_INVALID = "incomingCallStale"; //$NON-NLS-1$
	/** notification of an incoming call redirect notification to another address
	 * * */
	public static final String EVENT_INCOMING_CALL_REDIRECTED = "incomingCallRedirected"; //$NON-NLS-1$

	/** a participant has been added to the call * */
	public final static String EVENT_PARTICIPANT_ADDED = "participantAdded"; //$NON-NLS-1$
	/** a participant is busy * */
	public final static String EVENT_PARTICIPANT_BUSY = "participantBusy"; //$NON-NLS-1$
	/** a participant has started talking * */
	public final static String EVENT_PARTICIPANT_BEGIN_TALKING = "participantBeginTalking"; //$NON-NLS-1$
	/** a participant has connected * */
	public final static String EVENT_PARTICIPANT_CONNECTED = "participantConnected"; //$NON-NLS-1$
	/** a participant is connecting * */
	public final static String EVENT_PARTICIPANT_CONNECTING = "participantConnecting"; //$NON-NLS-1$
	/** a participant has disconnected * */
	public final static String EVENT_PARTICIPANT_DISCONNECTED = "participantDisconnected"; //$NON-NLS-1$
	/** a participant is displayed * */
	public final static String EVENT_PARTICIPANT_DISPLAYED = "participantDisplayed"; //$NON-NLS-1$
	/** a participant has stopped talking * */
	public final static String EVENT_PARTICIPANT_END_TALKING = "participantEndTalking"; //$NON-NLS-1$
	/** a participant is hidden * */
	public final static String EVENT_PARTICIPANT_HIDDEN = "participantHidden"; //$NON-NLS-1$
	/** a participant has accepted the invite * */
	public final static String EVENT_PARTICIPANT_INVITE_ACCEPTED = "participantInviteAccepted"; //$NON-NLS-1$
	/** a participant has cancelled the invite * */
	public final static String EVENT_PARTICIPANT_INVITE_CANCELLED = "participantInviteCancelled"; //$NON-NLS-1$
	/** a participant has declined the invite * */
	public final static String EVENT_PARTICIPANT_INVITE_DECLINED = "participantInviteDeclined"; //$NON-NLS-1$
	/**
	 * a participant has rejected the invite response because an error has
	 * occurred
	 */
	public final static String EVENT_PARTICIPANT_INVITE_ERROR = "participantInviteError"; //$NON-NLS-1$
	/** a participant has not responded to the invite * */
	public final static String EVENT_PARTICIPANT_INVITE_NO_RESPONSE = "participantInviteNoResponse"; //$NON-NLS-1$
	/** a participant has been invited to the call * */
	public final static String EVENT_PARTICIPANT_INVITED = "participantInvited"; //$NON-NLS-1$
	/** a moderator has been added to the call * */
	public final static String EVENT_PARTICIPANT_MODERATOR_ADDED = "participantModeratorAdded"; //$NON-NLS-1$
	/** a moderator has been removed from the call * */
	public final static String EVENT_PARTICIPANT_MODERATOR_REMOVED = "participantModeratorRemoved"; //$NON-NLS-1$
	/** a participant is muted * */
	public final static String EVENT_PARTICIPANT_MUTED = "participantMuted"; //$NON-NLS-1$
	/** a moderator has muted a participant * */
	public final static String EVENT_PARTICIPANT_MUTED_BY_MODERATOR = "participantMutedByModerator"; //$NON-NLS-1$
	/** a participant did not answer the call * */
	public final static String EVENT_PARTICIPANT_NO_ANSWER = "participantNoAnswer"; //$NON-NLS-1$
	/** a participant is paused * */
	public final static String EVENT_PARTICIPANT_PAUSED = "participantPaused"; //$NON-NLS-1$
	/** the state of a participant changes * */
	public final static String EVENT_PARTICIPANT_PROPERTY_CHANGE = "participantPropertyChange"; //$NON-NLS-1$
	/** a participant has been removed from the call * */
	public final static String EVENT_PARTICIPANT_REMOVED = "participantRemoved"; //$NON-NLS-1$
	/** a participant is resumed * */
	public final static String EVENT_PARTICIPANT_RESUMED = "participantResumed"; //$NON-NLS-1$
	/** a participant is ringing * */
	public final static String EVENT_PARTICIPANT_RINGING = "participantRinging"; //$NON-NLS-1$
	/**
	 * a service error has occurred (check the reason property for details)
	 */
	public final static String EVENT_PARTICIPANT_SERVICE_ERROR = "participantServiceError"; //$NON-NLS-1$

	/** a participant is unmuted * */
	public final static String EVENT_PARTICIPANT_UNMUTED = "participantUnmuted"; //$NON-NLS-1$
	/** a moderator has unmuted a participant * */
	public final static String EVENT_PARTICIPANT_UNMUTED_BY_MODERATOR = "participantUnmutedByModerator"; //$NON-NLS-1$

	/** a participant's video is muted * */
	public final static String EVENT_PARTICIPANT_VIDEO_MUTED = "participantVideoMuted"; //$NON-NLS-1$
	/** a moderator has muted a participant's video * */
	public final static String EVENT_PARTICIPANT_VIDEO_MUTED_BY_MODERATOR = "participantVideoMutedByModerator"; //$NON-NLS-1$
	/** a participant's video is unmuted * */
	public final static String EVENT_PARTICIPANT_VIDEO_UNMUTED = "participantVideoUnmuted"; //$NON-NLS-1$
	/** a moderator has unmuted a participant's video * */
	public final static String EVENT_PARTICIPANT_VIDEO_UNMUTED_BY_MODERATOR = "participantVideoUnmutedByModerator"; //$NON-NLS-1$

	/** the telephony provider data has changed * */
	public final static String EVENT_PROVIDER_DATA_CHANGE = "providerPropertyChange"; //$NON-NLS-1$
	/** changing the active endpoint for the next call to the specified provider
	 * * */
	public final static String EVENT_PROVIDER_ENDPOINT_CHANGE = "providerEndpointChange"; //$NON-NLS-1$
	/** the initial provider properties are available * */
	public final static String EVENT_PROVIDER_PROPERTIES = "providerProperties"; //$NON-NLS-1$
	/** a provider property has changed * */
	public final static String EVENT_PROVIDER_PROPERTY_CHANGE = "providerPropertyChange"; //$NON-NLS-1$
	
	/** a participant has been silenced * */
	public final static String EVENT_PARTICIPANT_SILENCED = "participantSilenced"; //$NON-NLS-1$
	
	/**  unSilenced yourself **/
	public final static String EVENT_PARTICIPANT_UNSILENCED = "participantUnsilenced"; //$NON-NLS-1$
	
	/**  participant requested to unmute him**/
	public final static String EVENT_PARTICIPANT_UNMUTE_REQUESTED = "participantUnmuteRequested";

	/**participantAssociatedId (sametime id to be associated with a phone number)**/
	public final static String EVENT_PARTICIPANT_ASSOCIATED_ID = "participantAssociatedId";

	/** a participant has been muted lock activated**/
	public final static String EVENT_PARTICIPANT_MUTE_LOCKED = "participantMuteLocked"; //$NON-NLS-1$
	/** a participant has been muted locked deactivated**/
	public final static String EVENT_PARTICIPANT_MUTE_UNLOCKED = "participantMuteUnLocked"; //$NON-NLS-1$
	/** participant unmute request cancelled**/
	public final static String EVENT_PARTICIPANT_UNMUTE_REQUEST_CANCELLED="participantUnmuteRequestCancelled";

	/**
	 * isVideoOnly and isAudioOnly are separate flags with separate setters. Nothing in this
	 * interface stops both from being true, or both from being false.
	 */
	public boolean isVideoOnly();
	public void setIsVideoOnly(boolean value);
	public boolean isAudioOnly();
	public void setIsAudioOnly(boolean value);
	/**
	 * The address URI, call id, participant id and reason all have setters, so an event object can
	 * be changed after it is created. A value read later may differ from the one set first.
	 */
	public String getAddressUri();
	public void setAddressUri(String value);
	public String getCallId();
	public void setCallId(String value);
	/**
	 * The participant id sits next to the call id, so participant-level events can name both the
	 * call and the participant within it.
	 */
	public String getParticipantId();
	public void setParticipantId(String value);
	/**
	 * For EVENT_PARTICIPANT_SERVICE_ERROR, this reason carries the error details, as that
	 * constant's own comment states.
	 */
	public String getReason();
	public void setReason(String value);
	
}
