package com.ibm.collaboration.realtime.telephony;

/**
 * Root type for Call, Participant and CapabilityManager, which all inherit these strings and
 * isCapabilitySupported. Every value here is distinct, and a value must stay unique because
 * lookups and CapabilityManager change events key on the string alone. Most values repeat the name
 * of the Call method they describe, such as "acceptIncomingCall", but the last few do not follow
 * that form. CAPABILITY_DEFAULT_PROVIDER holds the same string as
 * PropertyNames.PROPERTY_DEFAULT_PROVIDER, so the two cannot be told apart by value. Fields are
 * compile-time constants that callers inline, so changing a value requires recompiling every user
 * of it.
 */
public interface Capability {
	/**
	 * Capability string which indicates that the application can accept a
	 * previously received incoming call.
	 */
	public static final String CAPABILITY_ACCEPT_INCOMING_CALL = "acceptIncomingCall"; //$NON-NLS-1$

	/**
	 * Capability string which indicates that the application can request the
	 * addition of a party to an existing call.
	 */
	public static final String CAPABILITY_ADD_PARTICIPANT = "addParticipant"; //$NON-NLS-1$

	/**
	 * Capability string which indicates that the current user can request the
	 * addition of a party to an existing call as moderator.
	 */
	public static final String CAPABILITY_ADD_PARTICIPANT_MODERATOR_ONLY = "addParticipantModeratorOnly"; //$NON-NLS-1$

	/**
	 * Capability string which indicates that the application can alternate
	 * between two calls.
	 */
	public static final String CAPABILITY_ALTERNATE_CALL = "alternateCall"; //$NON-NLS-1$

	/**
	 * Capability string which indicates that the current session is creating the
	 * audio part of the call. If absent, it means that the session is a media
	 * receiver only.
	 */
	public static final String CAPABILITY_AUDIO = "audio"; //$NON-NLS-1$

	/**
	 * Capability string which indicates that the current session is controlling
	 * the audio device itself.
	 */
	@Deprecated
	public static final String CAPABILITY_AUDIO_DEVICE_CONTROL = "audioDeviceControl"; //$NON-NLS-1$

	/**
	 * Consider using {@link #CAPABILITY_SET_VIDEO_PORT} instead.
	 * Capability string which would be set if the application allows the local
	 * video part to be displayed within the remote video part of the UI.
	 * 
	 * either on, off or toggle.
	 */
	public static final String CAPABILITY_COMBINED_LOCAL_REMOTE_VIDEO = "combinedLocalRemoteVideo"; //$NON-NLS-1$

	/**
	 * Capability string which indicates that the application can support calls
	 * to multiple parties at the same time.
	 */
	public static final String CAPABILITY_CONFERENCE_CALL = "conferenceCall"; //$NON-NLS-1$

	/**
	 * Capability string which indicates that the application can connect an
	 * incoming call. The distinction between connect and accept being that
	 * connect can be done whenever the user desires. While accept must be done
	 * during the incoming call setup process.
	 * 
	 * @category telephony plus
	 */
	public static final String CAPABILITY_CONNECT_INCOMING_CALL = "connectIncomingCall"; //$NON-NLS-1$

	/**
	 * @deprecated not used
	 * 
	 * Capability string which indicates that the application can detect voice
	 * activity.
	 */
	@Deprecated
	public static final String CAPABILITY_DETECT_VOICE_ACTIVITY = "detectVoiceActivity"; //$NON-NLS-1$

	/**
	 * Capability string which indicates that the current session can disconnect
	 * a call.
	 */
	public static final String CAPABILITY_DISCONNECT_CALL = "disconnectCall"; //$NON-NLS-1$

	/**
	 * Capability string which indicates that the application can send Dual-tone
	 * multi-frequency (DTMF) digits to a call.
	 */
	public static final String CAPABILITY_DTMF_DIGITS = "dtmfDigits";  //$NON-NLS-1$

	/**
	 * Capability string which indicates that the application can send DTMF
	 * events to a call.
	 */
	public static final String CAPABILITY_DTMF_EVENT = "dtmfEvent";  //$NON-NLS-1$

	/**
	 * Capability string which indicates that the endpoints can specifiy a ring
	 * no answer timeout value.
	 * 
	 * @category telephony plus
	 */
	public static final String CAPABILITY_ENDPOINT_RING_NO_ANSWER_TIMEOUT = "endpointRingNoAnswerTimeout"; //$NON-NLS-1$

	/**
	 * Matches the executeCommand method on both Call and Participant, each of which inherits this
	 * constant. The Participant javadoc gives the command grammar and says send and receive
	 * options depend on the provider.
	 */
	public static final String CAPABILITY_EXECUTE_COMMAND = "executeCommand"; //$NON-NLS-1$

	/**
	 * Capability string which indicates that the application can read a
	 * property of a call.
	 */
	public static final String CAPABILITY_GET_CALL_PROPERTY = "getCallProperty"; //$NON-NLS-1$

	/**
	 * Capability string which indicates that the application can retrieve list
	 * of endpoints associated to the provider.
	 */
	public static final String CAPABILITY_GET_ENDPOINTS = "getEndpoints"; //$NON-NLS-1$

	/**
	 * Capability string which indicates that the application can read a property
	 * from a participant.
	 */
	public static final String CAPABILITY_GET_PARTICIPANT_PROPERTY = "getParticipantProperty"; //$NON-NLS-1$

	/**
	 * Capability string which indicates that the application can retrieve the
	 * volume, 0..100, of a participant.
	 */
	public static final String CAPABILITY_GET_PARTICIPANT_VOLUME = "getParticipantVolume"; //$NON-NLS-1$

	/**
	 * Capability string which indicates the use of the configuration
	 * incominingCallTimeout for a protocol provider. This capability indicates
	 * that the provider can notify the UI when the incoming call signal has
	 * arrived.
	 */
	public static final String CAPABILITY_INCOMING_CALL_TIMEOUT = "incomingCallTimeout"; //$NON-NLS-1$

	/**
	 * Capability string which indicates that the application can leave a
	 * conference call session without terminating it.
	 */
	public static final String CAPABILITY_LEAVE_CALL = "leaveCall"; //$NON-NLS-1$

	/**
	 * Capability string which indicates that the application is able to lock a
	 * conference.
	 */
	public static final String CAPABILITY_LOCK_CALL = "lockCall"; //$NON-NLS-1$

	/**
	 * Capability string which indicates that the application is able to merge a
	 * conference.
	 */
	public static final String CAPABILITY_MERGE_CALLS = "mergeCalls"; //$NON-NLS-1$

	/**
	 * Capability string which indicates that the application is able to mute a
	 * call.
	 */
	public static final String CAPABILITY_MUTE_CALL = "muteCall"; //$NON-NLS-1$

	/**
	 * Capability string which indicates that this participant can be muted.
	 */
	public static final String CAPABILITY_MUTE_PARTICIPANT = "muteParticipant"; //$NON-NLS-1$

	/**
	 * Capability string which indicates that this participant can be muted for
	 * audio.
	 */
	public static final String CAPABILITY_MUTE_PARTICIPANT_AUDIO = "muteParticipantAudio"; //$NON-NLS-1$

	/**
	 * Capability string which indicates that this participant can be muted for
	 * video.
	 */
	public static final String CAPABILITY_MUTE_PARTICIPANT_VIDEO = "muteParticipantVideo"; //$NON-NLS-1$

	/**
	 * Capability string which indicates that the application can on-hold or
	 * pause a call.
	 */
	public static final String CAPABILITY_PAUSE_CALL = "pauseCall"; //$NON-NLS-1$

	/**
	 * @deprecated Use telephony.audio plus API, "phoneDeviceControl" is
	 * ambiguous Capability string which indicates that the current session is
	 * controlling the phone device itself.
	 */
	@Deprecated
	public static final String CAPABILITY_PHONE_DEVICE_CONTROL = "phoneDeviceControl"; //$NON-NLS-1$

	/**
	 * Capability string which indicates that the application can play an
	 * audio file to the call endpoints.
	 */
	public static final String CAPABILITY_PLAY_AUDIO_FILE = "playAudioFile"; //$NON-NLS-1$


	/**
	 * Capability string which indicates that the application can play an
	 * video file to the call endpoints.
	 */
	public static final String CAPABILITY_PLAY_VIDEO_FILE = "playVideoFile"; //$NON-NLS-1$

	/**
	 * Capability string which indicates that the application can record audio
	 * to a file.
	 */
	public static final String CAPABILITY_RECORD_AUDIO = "recordAudio"; //$NON-NLS-1$

	/**
	 * Capability string which indicates that the application can record only
	 * audio to a file.
	 */
	public static final String CAPABILITY_RECORD_AUDIO_ONLY = "recordAudioOnly"; //$NON-NLS-1$

	/**
	 * Capability string which indicates that the application can record audio
	 * in compressed format to a local file.  These must be specified as hints to startRecording method.
	 * 
	 */
	public static final String CAPABILITY_RECORD_COMPRESS_LOCAL = "recordCompressLocal"; //$NON-NLS-1$

	/**
	 * Capability string which indicates that the application can record audio
	 * in compressed format to a server. Depending on user credentials, this
	 * may or may not work.  Typically, this would be used for subscription 
	 * services provided by service providers.
	 * These must be specified as hints to startRecording method.
	 * 
	 */
	public static final String CAPABILITY_RECORD_COMPRESS_SERVER = "recordCompressServer"; //$NON-NLS-1$

	/**
	 * Capability string which indicates that the application can record audio 
	 * locally to a file.
	 * These must be specified as hints to startRecording method.
	 */
	public static final String CAPABILITY_RECORD_LOCAL = "recordLocal"; //$NON-NLS-1$

	/**
	 * Capability string which indicates that the application can record audio
	 * locally directly off video stream.
	 * These must be specified as hints to startRecording method.
	 */
	public static final String CAPABILITY_RECORD_LOCAL_STREAM = "recordLocalStream"; //$NON-NLS-1$

	/**
	 * Capability string which indicates that the application can record audio
	 * remotely to a server.  Typically, this would be used for subscription 
	 * services provided by service providers.
	 * These must be specified as hints to startRecording method.
	 */
	public static final String CAPABILITY_RECORD_SERVER = "recordServer"; //$NON-NLS-1$

	/**
	 * Capability string which indicates that the application can record server side recording file name in server but can't select it on the fly.
	 * Check {@link #CAPABILITY_RECORD_SERVER_FILENAME_REQUIRED}.
	 *   * These must be specified as hints to startRecording method.
	 * 
	 */
	public static final String CAPABILITY_RECORD_SERVER_FILENAME_ALLOWED = "recordServerFilenameAllowed"; //$NON-NLS-1$

	/**
	 * Capability string which indicates that the application can record server side recording file name in server but can't select it on the fly.
	 * Check {@link #CAPABILITY_RECORD_SERVER_FILENAME_ALLOWED}.
	 *   * These must be specified as hints to startRecording method.
	 * 
	 */
	public static final String CAPABILITY_RECORD_SERVER_FILENAME_REQUIRED = "recordServerFilenameRequired"; //$NON-NLS-1$

	/**
	 * Capability string which indicates that the application can record video.
	 *   * These must be specified as hints to startRecording method.
	 * 
	 */
	public static final String CAPABILITY_RECORD_VIDEO = "recordVideo"; //$NON-NLS-1$

	/**
	 * Capability string which indicates that the application can accept the 
	 * request to redirect an incoming call. This means the provider is capable 
	 * of doing this if requested.
	 * 
	 * @see CallListener#processCallEvent(CallEvent)
	 * @category telephony plus
	 */
	public static final String CAPABILITY_REDIRECT_INCOMING_CALL = "redirectIncomingCall"; //$NON-NLS-1$

	/**
	 * Capability string which indicates that the application can reject an
	 * incoming call.
	 */
	public static final String CAPABILITY_REJECT_INCOMING_CALL = "rejectIncomingCall"; //$NON-NLS-1$

	/**
	 * Capability string which indicates this participant can be removed.
	 */
	public static final String CAPABILITY_REMOVE_PARTICIPANT = "removeParticipant"; //$NON-NLS-1$

	/**
	 * Capability string which indicates that the user can request that a
	 * participant unmutes.
	 */
	public static final String CAPABILITY_REQUEST_PARTICIPANT_UNMUTE = "requestParticipantUnmute"; //$NON-NLS-1$

	/**
	 * Indicates that the information related to configured providers can be
	 * requested from a telephony service client.
	 */
	public static final String CAPABILITY_REQUEST_PROVIDER_PROPERTIES = "requestProviderProperties"; //$NON-NLS-1$

	/**
	 * Capability string which indicates that the user can save end point
	 * addresses.
	 */
	public static final String CAPABILITY_SAVE_ENDPOINTS = "saveEndpoints"; //$NON-NLS-1$

	/**
	 * Capability string which indicates that the application can specify the
	 * port range for audio via the CallOptions property AUDIO_PORT.
	 */
	public static final String CAPABILITY_SET_AUDIO_PORT = "setAudioPort"; //$NON-NLS-1$

	/**
	 * Capability string which indicates that the application can modify a
	 * property on a call via <code>setProperty</code> on a provider. This
	 * capability may change the fields of custom properties a call can set.
	 * 
	 * @category telephony plus
	 */
	public static final String CAPABILITY_SET_CALL_PROPERTY = "setCallProperty"; //$NON-NLS-1$

	/**
	 * Capability string which indicates that the application is able to set a
	 * participant as moderator.
	 */
	public static final String CAPABILITY_SET_MODERATOR = "setModerator"; //$NON-NLS-1$

	/**
	 * Capability string which indicates that the application can modify a
	 * property on a call participant via <code>setProperty</code> on a call.
	 * This capability may change the fields of custom properties a call can set.
	 * 
	 * @category telephony plus
	 */
	public static final String CAPABILITY_SET_PARTICIPANT_PROPERTY = "setParticipantProperty"; //$NON-NLS-1$

	/**
	 * Capability string which indicates that the application is able to set the
	 * volume, 0..100, for a participant.
	 */
	public static final String CAPABILITY_SET_PARTICIPANT_VOLUME = "setParticipantVolume"; //$NON-NLS-1$

	/**
	 * Capability string which indicates that the application can connect a
	 * telephony call to the selected endpoint. The setPreferedEndpoint method
	 * can be called to prevent the application from providing a UI for
	 * selection of end points.
	 * 
	 * @category telephony plus
	 */
	public static final String CAPABILITY_SET_PREFERRED_ENDPOINT = "setPreferredEndpoint"; //$NON-NLS-1$

	/**
	 * Capability string which indicates that the application can specify the
	 * port range for video via the CallOptions property VIDEO_PORT.
	 */
	public static final String CAPABILITY_SET_VIDEO_PORT = "setVideoPort"; //$NON-NLS-1$

	/**
	 * Capability string which indicates that the application can silence audio 
	 * locally on the provider.
	 * These must be specified as hints to startCall method.
	 * 
	 * * Silence the cell : the user won't hear the content of the cell from the line.
	 */
	public static final String  CAPABILITY_SILENCE_PARTICIPANT = "silenceParticipant"; //$NON-NLS-1$

	/**
	 * Capability string which indicates that the application can initiate a 
	 * call by using the addressing format sip:&lt;addressString&gt;@&lt;conferenceEndpoint&gt;.
	 * The address may contain either a phone number or a sametime id.
	 */
	public static final String CAPABILITY_SIP_URI = "sipUri"; //$NON-NLS-1$

	/**
	 * Capability string which indicates that the application can initiate a 
	 * PSTN call. If this capability is present, then any phone number can be
	 * called out of the system.
	 * 
	 * @category telephony plus
	 */
	public static final String CAPABILITY_TELEPHONY = "telephony"; //$NON-NLS-1$

	/**
	 * Capability string which indicates that this participant can be
	 * transferred to another call.
	 */
	public static final String CAPABILITY_TRANSFER_CALL = "transferCall"; //$NON-NLS-1$

	/**
	 * Capability specific to FPCC that indicates that this participant can be
	 * transferred to another call.
	 */
	public static final String CAPABILITY_FPCC_TRANSFER_CALL = "transferFpccCall"; //$NON-NLS-1$

	/**
	 * Capability string to indicate that the call can be transfered to phone.<br>
	 * Example to call this API<br>
	 * <code> 
	 *	extensionData.put("com.ibm.collaboration.telephony.CallData.PARTY", <br>
	 *	content.getName());</code><br> 
	 * com.ibm.collaboration.telephony.CallData.PARTY Value is the name of the
	 * content. Ex - Telephone or Device. Represents the name of the party which
	 * requested the call transfer<br>
	 * 
	 * Where the extensionData or properties is the Map.<br>
	 * 
	 * Check {@link CapabilityManager#getSupportedCapabilities()} for other transfer capabilities.
	 */
	public static final String CAPABILITY_TRANSFER_TO_DEVICE = "transferToDevice"; //$NON-NLS-1$

	/**
	 * Capability string which indicates that the current session is creating the
	 * video part of the call.
	 */
	public static final String CAPABILITY_VIDEO = "video"; //$NON-NLS-1$

	/**
	 * @deprecated
	 * 
	 * Capability string which indicates that the current session is controlling
	 * the video device itself.
	 */
	@Deprecated
	public static final String CAPABILITY_VIDEO_DEVICE_CONTROL = "videoDeviceControl"; //$NON-NLS-1$
	
	/**
	 * Capability string indicating whether to invite other participant when call is in paused state
	 * Pre-Condition for this capability to be true is, call should be an audio or video call and
	 * call should have capability {@link Capability#CAPABILITY_INVITE_OTHERS_IN_PAUSED_CALL} 
	 */
	public static final String CAPABILITY_INVITE_OTHERS_IN_PAUSED_CALL = "inviteOthersInPausedCall"; //$NON-NLS-1$
	
	/**	Check whether two telephone calls can be swapped by calling {@link Call#pauseCall()} and {@link Call#resumeCall()} from the client.
	 *  If this correct, then PBX instructs client not to send Held or Retrieved indication.
	 *  Returns false, if held, retrieve indications has to be sent to PBX.
	 *  
	 */
	public static final String CAPABILITY_CAN_CONSULT = "canConsult"; //$NON-NLS-1$
	
	/**Answer call able state,Phone call will be in answer able state when you extension is in FOD and IM availability is DND*/
	public static final String CAPABILITY_ANSWER_CALL = "answerCall" ; //$NON-NLS-1$
	
	/**Check if provider supports making video calls to H.323 endpoints*/
	public static final String CAPABILITY_H323 = "capability_h323"; //$NON-NLS-1$
	
	/**
	 * Key used to get Default provider (as a bool) from the provider of a capabilityManager.
	 */
	public static final String CAPABILITY_DEFAULT_PROVIDER = "defaultProvider";
	
	/**
	 * Key used to get whether Provider is Autojoin capable or not
	 */
	public static final String CAPABILITY_AUTO_JOIN = "isProviderAutoJoinEnabled";

	/**
	 * Checks if a given capability is supported by this Call.
	 * 
	 * @param capability name of the capability
	 * @return <code>true</code> or <code>false</code>
	 * 
	 * @category telephony plus
	 */
	boolean isCapabilitySupported(String capability);
}
