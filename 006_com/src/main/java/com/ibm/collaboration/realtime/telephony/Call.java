package com.ibm.collaboration.realtime.telephony;

import com.ibm.collaboration.realtime.telephony.device.MediaPlayer;
import com.ibm.collaboration.realtime.telephony.exception.TelephonyServiceException;

import java.beans.PropertyChangeListener;
import java.util.Date;
import java.util.List;
import java.util.Properties;

import org.eclipse.swt.widgets.Canvas;

/**
 * Extends Capability, so the CAPABILITY_ strings linked from the startRecording javadoc resolve on
 * this type, and isCapabilitySupported takes those same strings.
 */
public interface Call extends Capability {

	/**
	 * Property names used in change events. The getEndpoint javadoc ties PROPERTY_ENDPOINT to the
	 * endpoint change event. Listeners match on the exact string. These are compile-time
	 * constants, so callers inline them and a changed value only takes effect once callers are
	 * recompiled.
	 */
	public static final String PROPERTY_ACTIVE = "active"; //$NON-NLS-1$
	public static final String PROPERTY_AUDIO_CALL = "audioCall"; //$NON-NLS-1$
	public static final String PROPERTY_CONNECTED = "connected"; //$NON-NLS-1$
	public static final String PROPERTY_ENDED = "ended"; //$NON-NLS-1$
	public static final String PROPERTY_ENDPOINT = "endpoint"; //$NON-NLS-1$
	public static final String PROPERTY_EVENT_PENDING = "eventPending"; //$NON-NLS-1$
	public static final String PROPERTY_LOCKED = "locked"; //$NON-NLS-1$
	public static final String PROPERTY_MUTED = "muted"; //$NON-NLS-1$
	public static final String PROPERTY_PAUSED = "paused"; //$NON-NLS-1$
	public static final String PROPERTY_RECORDING = "recording"; //$NON-NLS-1$
	public static final String PROPERTY_TELEPHONE_CALL = "telephoneCall"; //$NON-NLS-1$
	public static final String PROPERTY_STATUS = "status"; //$NON-NLS-1$
	public static final String PROPERTY_VIDEO_CALL = "videoCall"; //$NON-NLS-1$
	public static final String PROPERTY_LEAVING_CALL = "leavingCall"; //$NON-NLS-1$
	public static final String PROPERTY_INITIATOR = "initiator"; //$NON-NLS-1$
	public static final String PROPERTY_PARTICIPANT_ADDED = "participantAdded"; //$NON-NLS-1$

	/**
	 * Per CAPABILITY_CONNECT_INCOMING_CALL, accepting must happen during incoming call setup,
	 * while connectIncomingCall can be done whenever the user chooses.
	 */
	void acceptIncomingCall() throws TelephonyServiceException;

	void addListener(CallListener listener) throws TelephonyServiceException;

	void addModerator(String moderatorId) throws TelephonyServiceException;

	void addParticipant(Address address) throws TelephonyServiceException;

	/**
	 * The list is raw, so the compiler checks no element type, unlike addParticipant(Address).
	 */
	void addParticipants(List participants) throws TelephonyServiceException;

	void connectCall(CallOptions options) throws TelephonyServiceException;

	void connectIncomingCall(CallOptions options) throws TelephonyServiceException;

	void disconnectCall() throws TelephonyServiceException;

	void endCall() throws TelephonyServiceException;

	/**
	 * Support is reported by CAPABILITY_EXECUTE_COMMAND. Participant.executeCommand documents the
	 * command string grammar.
	 */
	Object executeCommand(String command, Object argument) throws TelephonyServiceException;

	/**
	 * Returns the audio player associated with this call.
	 * 
	 * @category telephony plus
	 */
	MediaPlayer getAudioPlayer() throws TelephonyServiceException;

	/**
	 * Returns the options associated with how this call was made.
	 */
	CallOptions getCallOptions();

	CapabilityManager getCapabilityManager();

	long getDuration();

	/**
	 * Returns the <code>EndpointDescriptor</code> which represents the
	 * endpoint device currently being used for the call.
	 * 
	 * <p/>
	 * This will be null until the endpoint has been determined via a call to
	 * <code>setEndpoint</code>. If the call has not yet been connected then
	 * there is a possibility this endpoint will change, therefore it is
	 * recommended that a listener be attached which will wait for the endpoint
	 * property change event before interacting with the call. {@link #setEndpoint(EndpointDescriptor)}
	 * is called whenever the endpoint is changed.
	 * 
	 */
	EndpointDescriptor getEndpoint();

	Date getEndTime();

	String getId();

	/**
	 * Returns the <code>Participant</code> who initiated this call. This can
	 * be used to find the caller for an incoming call.
	 * 
	 */
	Participant getInitiator();

	Participant getLocalParticipant() throws TelephonyServiceException;

	/**
	 * Each returned Call is a candidate argument for mergeCalls(Call).
	 */
	List<Call> getMergeableCalls() throws TelephonyServiceException;

	/**
	 * Raw list, while addModerator and removeModerator take String ids.
	 */
	List getModerators();

	/**
	 * Returns the participant provided the participantId which is associated
	 * with this call (Call)
	 * @param participantId
	 * @return Participant
	 * @throws TelephonyServiceException
	 */
	Participant getParticipant(String participantId) throws TelephonyServiceException;

	int getParticipantInvitedCount() throws TelephonyServiceException;

	List getParticipants() throws TelephonyServiceException;

	Properties getProperties() throws TelephonyServiceException;

	/**
	 * Retrieves provider specified data for this call.    
	 * The data can be an object implementing any interface the provider implementation is aware of.  
	 * This data will change depending on service provider.
	 */
	Object getProviderData();

	Date getStartTime();

	CallStatus getStatus();

	CallVideoData getVideoData();

	/**
	 * Returns the video player associated with this call.
	 * 
	 * @category telephony plus
	 */
	MediaPlayer getVideoPlayer() throws TelephonyServiceException;

	/**
	 * Returns the same CallStatus type as getStatus.
	 */
	@Deprecated
	CallStatus getVideoStatus();

	boolean isActive();

	boolean isAudioCall();

	/**
	 * Redeclares the Capability method. Arguments are the inherited CAPABILITY_ strings.
	 */
	@Override
	boolean isCapabilitySupported(String capability);

	boolean isConferenceCall();

	boolean isConnected();

	boolean isEnded();

	boolean isLocked();

	boolean isMissedCall();

	boolean isMuted();

	boolean isPaused();

	boolean isRecording();

	boolean isTelephoneCall();

	boolean isVideoCall();

	boolean canStartVideo();

	/**
	 * Per CAPABILITY_LEAVE_CALL, this leaves a conference without terminating it, unlike endCall.
	 */
	void leaveCall() throws TelephonyServiceException;

	void lockCall() throws TelephonyServiceException;

	void mergeCalls(Call otherCall) throws TelephonyServiceException;

	void muteCall() throws TelephonyServiceException;

	/**
	 * Per CAPABILITY_CAN_CONSULT, pauseCall followed by resumeCall is how two telephone calls are
	 * swapped.
	 */
	void pauseCall() throws TelephonyServiceException;

	void redirectIncomingCall(Address address) throws TelephonyServiceException;

	void rejectIncomingCall() throws TelephonyServiceException;

	void removeListener(CallListener listener) throws TelephonyServiceException;

	void removeModerator(String moderatorId) throws TelephonyServiceException;

	/**
	 * Removal is by participant id, while addParticipant takes an Address.
	 */
	void removeParticipant(String participantId) throws TelephonyServiceException;

	void removeParticipants(List participants) throws TelephonyServiceException;

	void resumeCall() throws TelephonyServiceException;

	/**
	 * Reported by CAPABILITY_DTMF_DIGITS. The int form in sendDtmfEvent has its own capability,
	 * CAPABILITY_DTMF_EVENT.
	 */
	void sendDtmfDigits(String digits) throws TelephonyServiceException;

	void sendDtmfEvent(int event) throws TelephonyServiceException;

	/**
	 * Until this runs, getEndpoint returns null. Each change is reported as a PROPERTY_ENDPOINT
	 * event, which callers should wait for before using a call that is not yet connected.
	 */
	void setEndpoint(EndpointDescriptor endpoint) throws TelephonyServiceException;

	void setParticipantProperty(String name, String value) throws TelephonyServiceException;

	void setProperty(String name, String value) throws TelephonyServiceException;

	/**
	 * Raw list, so the compiler checks no participant element type.
	 */
	void startCall(List participants, CallOptions options) throws TelephonyServiceException;

	/**
	 * Listen to local video data on the given <code>Canvas</code>. Starts
	 * capturing images from the camera and rendering them to the viewer.
	 * 
	 * @category telephony plus
	 */
	void startLocalVideo(Canvas canvas) throws TelephonyServiceException;

	/**
	 * Start recording this conference.
	 * The options describe the various parameters
	 * that the application may specify.
	 * 
	 * Conference Record is a service offered by conference services vendors to record the audios and videos happened during online conference.
	 * Depending upon the service provider, application should query this call's capabilities to see if conference recording is supported.
	 * {@link #CAPABILITY_RECORD_LOCAL}, {@link #CAPABILITY_RECORD_SERVER}, {@link #CAPABILITY_RECORD_COMPRESS_LOCAL}, {@link #CAPABILITY_RECORD_COMPRESS_SERVER},
	 * {@link #CAPABILITY_RECORD_LOCAL_STREAM} {@link #CAPABILITY_RECORD_SERVER_FILENAME_ALLOWED} and {@link #CAPABILITY_RECORD_SERVER_FILENAME_REQUIRED}
	 * define the capabilities provided by this service.
	 * The parameters defined in {@link CallRecordingOptions} can be specified according to the supported capabilities.
	 * @param options describes parameters such as local file name, recording directory etc.
	 * @category audio/video/telephony plus
	 */
	void startRecording(CallRecordingOptions options) throws TelephonyServiceException;

	/**
	 * Listen to remote video data on the given <code>Canvas</code>. The
	 * current participants video is rendered to the viewer.
	 * 
	 * @category telephony plus
	 */
	void startRemoteVideo(Canvas canvas) throws TelephonyServiceException;

	/**
	 * Canvas is an SWT widget, and SWT permits widget access only from the thread that owns its
	 * display. The same holds for every Canvas argument in this interface.
	 */
	void startVideo(Canvas localCanvas, Canvas remoteCanvas) throws TelephonyServiceException;

	/**
	 * Stop listening to the local video data.
	 * 
	 * @category telephony plus
	 */
	void stopLocalVideo() throws TelephonyServiceException;

	/**
	 * Stop recording the conference.
	 * This permits to stop any of the recording functionality including Local recording, Local Stream Recording or server Recording.
	 * @category audio/video/telephony plus
	 */
	void stopRecording() throws TelephonyServiceException;

	/**
	 * Stop listening to the remote video data.
	 * 
	 * @category telephony plus
	 */
	void stopRemoteVideo() throws TelephonyServiceException;

	void stopVideo() throws TelephonyServiceException;

	/**
	 * Single-step transfer. TransferAttendedCall splits a transfer into a begin step and a finish
	 * step.
	 */
	void transferCall(Address address) throws TelephonyServiceException;

	void unlockCall() throws TelephonyServiceException;

	void unmuteCall() throws TelephonyServiceException;

	/**
	 * Events carry the PROPERTY_ names declared at the top of this interface.
	 */
	void addPropertyChangeListener(PropertyChangeListener listener);

	void removePropertyChangeListener(PropertyChangeListener listener);

	/**
	 * Retrieves allowed video layout values from the provider.
	 * Invoking this method on null or ended call will return null.
	 */

	List<String> getAllowedVideoLayouts(boolean isAudioCall);

	/**
	 * Sets given layout id in the provider. Use {@link #getAllowedVideoLayouts(boolean)} to fetch valid layouts.
	 * Using invalid layout id or invoking this method with empty string will throw exception.
	 * Invoking this method on null or ended call will result in no operation.
	 * @param layoutId can not be null
	 * @throws NullPointerException
	 * @throws IllegalArgumentException
	 */
	void setVideoLayout(String layoutId);

	/**
	 * Interface methods are public whether or not the modifier is written.
	 */
	public void dockUndockCallWindow(Canvas videoCanvas);

	public void aboutToDockUndockCallWindow();

	public void showHideVideoCanvasCitrix(boolean show);
}
