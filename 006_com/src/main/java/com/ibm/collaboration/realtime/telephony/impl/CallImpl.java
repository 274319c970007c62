/*
 * Represents one call whose state is rebuilt from the call events its provider reports and whose
 * requests are forwarded to that provider under the call's CallId. The constructor registers the
 * call with the manager. processCallEvent updates flags, dates, properties, participants and
 * moderators, fires property changes, then hands the event to the capability manager and every
 * CallListener. A terminate or disconnect event marks the call ended, detaches it from its
 * endpoint and removes it from the manager; after that, checkActive makes most requests throw.
 * Participant and moderator lists are guarded by the object's monitor and handed out as copies.
 */
package com.ibm.collaboration.realtime.telephony.impl;

import com.ibm.collaboration.realtime.telephony.Address;
import com.ibm.collaboration.realtime.telephony.Call;
import com.ibm.collaboration.realtime.telephony.CallListener;
import com.ibm.collaboration.realtime.telephony.CallOptions;
import com.ibm.collaboration.realtime.telephony.CallRecordingOptions;
import com.ibm.collaboration.realtime.telephony.CallStatus;
import com.ibm.collaboration.realtime.telephony.CallVideoData;
import com.ibm.collaboration.realtime.telephony.CapabilityManager;
import com.ibm.collaboration.realtime.telephony.EndpointDescriptor;
import com.ibm.collaboration.realtime.telephony.Participant;
import com.ibm.collaboration.realtime.telephony.PropertyNames;
import com.ibm.collaboration.realtime.telephony.core.strings.Errors;
import com.ibm.collaboration.realtime.telephony.device.MediaPlayer;
import com.ibm.collaboration.realtime.telephony.event.CallEvent;
import com.ibm.collaboration.realtime.telephony.event.CallPropertiesEvent;
import com.ibm.collaboration.realtime.telephony.event.ParticipantAddedEvent;
import com.ibm.collaboration.realtime.telephony.exception.ExceptionThrower;
import com.ibm.collaboration.realtime.telephony.exception.InvalidParameterException;
import com.ibm.collaboration.realtime.telephony.exception.TelephonyServiceException;
import com.ibm.collaboration.realtime.telephony.internal.CallInternal;
import com.ibm.collaboration.realtime.telephony.internal.CallManagerInternal;
import com.ibm.collaboration.realtime.telephony.internal.CallOptionsInternal;
import com.ibm.collaboration.realtime.telephony.internal.ParticipantInternal;
import com.ibm.collaboration.realtime.telephony.internal.PropertyNamesInternal;
import com.ibm.collaboration.realtime.telephony.internal.device.AudioVideoDeviceController;
import com.ibm.collaboration.realtime.telephony.internal.endpoint.EndpointDescriptorInternal;
import com.ibm.collaboration.realtime.telephony.internal.provider.ProviderFactory;
import com.ibm.collaboration.realtime.telephony.internal.provider.ServiceProvider;
import com.ibm.collaboration.realtime.telephony.internal.service.CallId;
import com.ibm.collaboration.realtime.telephony.internal.service.CallServiceProvider;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Properties;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.core.runtime.ListenerList;
import org.eclipse.swt.widgets.Canvas;

/**
 * A call: its state is what its call service provider reported in call events; its requests are
 * passed to that provider. Each request and event is traced by the call's diagnostics.
 */
public class CallImpl implements CallInternal {
	/**
	 * Package logger; used for failed listeners at WARNING and for failed capability lookups at
	 * FINE.
	 */
	private static final Logger _logger = Logger.getLogger(CallImpl.class.getPackage().getName());

	/**
	 * Not final, because setCallId may replace it; the call is then re-registered with the manager
	 * under the new id.
	 */
	private CallId _callId;
	private final CallServiceProvider _provider;
	private final CallManagerInternal _manager;
	private final Date _startDate;
	/**
	 * Stays null until a terminate or disconnect event; while it is null, getDuration measures up
	 * to now.
	 */
	private Date _endDate = null;
	/**
	 * The constructor rejects null here; setStatus replaces it and fires a status change.
	 */
	private CallStatusInternal _status;
	private CallOptions _options = null;
	private ParticipantInternal _initiator = null;
	/**
	 * Null until setParticipants or the first participant-added event. participants() turns null
	 * into an empty list, and setParticipants refuses once this is set.
	 */
	private List<ParticipantInternal> _participants = null;
	/**
	 * Holds only objects taken from the participant list; a participant-removed event drops a
	 * participant from both lists.
	 */
	private final List<ParticipantInternal> _moderators = new ArrayList<ParticipantInternal>();
	/**
	 * Replaced wholesale by setProperties, but merged into by CallPropertiesEvent. It also
	 * supplies provider data, the encryption key and the community id fallback.
	 */
	private final Properties _properties = new Properties();
	/**
	 * The raw list passed to startCall; its size is reported as the invited count.
	 */
	private List _initialAddresses = null;
	private EndpointDescriptor _endpoint = null;
	/**
	 * addListener compares entries by identity to refuse adding the same listener twice.
	 */
	private final ListenerList _listeners = new ListenerList();
	private final PropertyChangeSupport _propertyChangeSupport = new PropertyChangeSupport(this);
	private final CapabilityManagerInternal _capabilityManager;
	private final CallDiagnostics _diagnostics;
	private boolean _isAudioCall = false;
	private boolean _isTelephoneCall = false;
	/**
	 * Cleared again when the call ends, whereas _wasConnected stays true once set; isMissedCall
	 * relies on the difference.
	 */
	private boolean _isConnected = false;
	private boolean _wasConnected = false;
	private boolean _isEnded = false;
	private boolean _isPaused = false;
	private boolean _isReady = false;
	private boolean _isLocked = false;
	private boolean _isMuted = false;
	private boolean _isRecording = false;
	private boolean _isVideoCall = false;
	/**
	 * Creation time in milliseconds; _lastTimestamp starts equal and moves on each event, flag
	 * change and status change.
	 */
	private long _timestamp;
	private long _lastTimestamp;

	/**
	 * Precondition: all five arguments are non-null, or an InvalidParameterException is thrown
	 * before any field is set.
	 */
	CallImpl(CallId callId, CallServiceProvider provider, CallManagerInternal manager, Date startDate, CallStatusInternal status)
			throws TelephonyServiceException {
		if (callId == null || provider == null || manager == null || startDate == null || status == null) {
			ExceptionThrower.throwRuntimeException(new InvalidParameterException(Errors.null_parameter));
		}
		_callId = callId;
		_provider = provider;
		_manager = manager;
		_startDate = startDate;
		_status = status;
		_timestamp = _lastTimestamp = System.currentTimeMillis();
		// The capability manager gets this call so it can follow it; processCallEvent feeds it
		// every event.
		_capabilityManager = new CapabilityManagerImpl(this);
		// From here on, the manager holds the call until an end event or a setCallId
		// re-registration.
		_manager.addCall(this);
		_diagnostics = new CallDiagnostics(this);
	}

	/**
	 * Throws only once the call has ended, so a call that is not yet connected still passes. This
	 * is looser than isActive, which also requires connected and not paused.
	 */
	private void checkActive() throws TelephonyServiceException {
		if (_isEnded) {
			ExceptionThrower.throwServiceException(new TelephonyServiceException(Errors.inactive_call));
		}
	}

	/**
	 * Requires that the call has not ended and is flagged as video. The flag comes from the call
	 * options or from begin-video and end-video events.
	 */
	private void checkVideo() throws TelephonyServiceException {
		checkActive();
		if (!_isVideoCall) {
			ExceptionThrower.throwServiceException(new TelephonyServiceException(Errors.not_video_call));
		}
	}

	/**
	 * Refuses only a known local participant who is not a moderator; when there is no local
	 * participant yet, the request goes through.
	 */
	private void checkModerator() throws TelephonyServiceException {
		ParticipantInternal local = (ParticipantInternal) getLocalParticipant();
		if (local != null && !local.isModerator()) {
			ExceptionThrower.throwServiceException(new TelephonyServiceException(Errors.moderator_only));
		}
	}

	/**
	 * PropertyChangeSupport fires only when the old and new values differ, but the timestamp moves
	 * even when they are equal.
	 */
	private void setFlag(String property, boolean oldValue, boolean newValue) {
		_lastTimestamp = System.currentTimeMillis();
		_propertyChangeSupport.firePropertyChange(property, oldValue, newValue);
	}

	public void acceptIncomingCall() throws TelephonyServiceException {
		_diagnostics.entering("acceptIncomingCall", null); //$NON-NLS-1$
		checkActive();
		_provider.acceptIncomingCall(_callId);
	}

	/**
	 * A null listener raises a runtime InvalidParameterException; the same instance added twice
	 * raises a TelephonyServiceException. Distinct but equal listeners are both kept.
	 */
	public void addListener(CallListener listener) throws TelephonyServiceException {
		if (listener == null) {
			ExceptionThrower.throwRuntimeException(new InvalidParameterException(Errors.null_parameter));
		}
		for (Object o : _listeners.getListeners()) {
			if (o == listener) {
				ExceptionThrower.throwServiceException(new TelephonyServiceException(Errors.duplicate_listener));
			}
		}
		_listeners.add(listener);
	}

	public void removeListener(CallListener listener) throws TelephonyServiceException {
		_listeners.remove(listener);
	}

	/**
	 * The order of checks means an ended call reports inactive before any moderator check.
	 */
	public void addModerator(String moderatorId) throws TelephonyServiceException {
		_diagnostics.entering("addModerator", new Object[] { moderatorId }); //$NON-NLS-1$
		checkActive();
		checkModerator();
		_provider.addModerator(_callId, moderatorId);
	}

	public void removeModerator(String moderatorId) throws TelephonyServiceException {
		_diagnostics.entering("removeModerator", new Object[] { moderatorId }); //$NON-NLS-1$
		checkActive();
		checkModerator();
		_provider.removeModerator(_callId, moderatorId);
	}

	/**
	 * The call is traced before the null check, so rejected null addresses show up in diagnostics
	 * too.
	 */
	public void addParticipant(Address address) throws TelephonyServiceException {
		_diagnostics.entering("addParticipant", new Object[] { address }); //$NON-NLS-1$
		if (address == null) {
			ExceptionThrower.throwRuntimeException(new InvalidParameterException(Errors.null_parameter));
		}
		checkActive();
		_provider.addParticipant(_callId, address);
	}

	/**
	 * A null or empty list is a service error here, unlike removeParticipants. Elements are
	 * checked as they are reached: for [a, "x", b], a is sent to the provider, then "x" throws,
	 * and b is never sent.
	 */
	public void addParticipants(List participants) throws TelephonyServiceException {
		if (participants == null || participants.isEmpty()) {
			ExceptionThrower.throwServiceException(new TelephonyServiceException(Errors.no_call_participants));
		}
		for (Object address : participants) {
			if (!(address instanceof Address)) {
				ExceptionThrower.throwRuntimeException(new InvalidParameterException(Errors.invalid_type_in_list));
			}
			addParticipant((Address) address);
		}
	}

	/**
	 * getParticipant throws for an unknown id, so the participant is never null below; only
	 * connected participants can be removed.
	 */
	public void removeParticipant(String participantId) throws TelephonyServiceException {
		_diagnostics.entering("removeParticipant", new Object[] { participantId }); //$NON-NLS-1$
		checkActive();
		ParticipantInternal participant = (ParticipantInternal) getParticipant(participantId);
		if (!participant.isConnected()) {
			ExceptionThrower.throwServiceException(new TelephonyServiceException(Errors.unable_to_remove_participant_not_joined));
		}
		_provider.removeParticipant(_callId, participantId);
	}

	/**
	 * A null list throws, and an empty list does nothing. As in addParticipants, a wrong element
	 * stops the loop after earlier removals have already been requested.
	 */
	public void removeParticipants(List participants) throws TelephonyServiceException {
		if (participants == null) {
			ExceptionThrower.throwRuntimeException(new InvalidParameterException(Errors.null_parameter));
		}
		for (Object participantId : participants) {
			if (!(participantId instanceof String)) {
				ExceptionThrower.throwRuntimeException(new InvalidParameterException(Errors.invalid_type_in_list));
			}
			removeParticipant((String) participantId);
		}
	}

	/**
	 * Checks run in order: ended, already connected, no participants. Options and addresses are
	 * stored before the provider is called, so they remain even if the provider throws.
	 */
	public void startCall(List participants, CallOptions options) throws TelephonyServiceException {
		_diagnostics.entering("startCall", new Object[] { participants, options }); //$NON-NLS-1$
		checkActive();
		if (_isConnected) {
			ExceptionThrower.throwServiceException(new TelephonyServiceException(Errors.call_already_active));
		}
		if (participants == null || participants.isEmpty()) {
			ExceptionThrower.throwServiceException(new TelephonyServiceException(Errors.no_call_participants));
		}
		setCallOptions(options);
		setInitialAddresses(participants);
		_provider.startCall(_callId, participants, options);
	}

	/**
	 * The final false tells the provider this is not an incoming call; connectIncomingCall passes
	 * true.
	 */
	public void connectCall(CallOptions options) throws TelephonyServiceException {
		_diagnostics.entering("connectCall", new Object[] { options }); //$NON-NLS-1$
		checkActive();
		setCallOptions(options);
		_provider.connectCall(_callId, options, false);
	}

	public void connectIncomingCall(CallOptions options) throws TelephonyServiceException {
		_diagnostics.entering("connectIncomingCall", new Object[] { options }); //$NON-NLS-1$
		checkActive();
		setCallOptions(options);
		_provider.connectCall(_callId, options, true);
	}

	public void disconnectCall() throws TelephonyServiceException {
		_diagnostics.entering("disconnectCall", null); //$NON-NLS-1$
		checkActive();
		_provider.disconnectCall(_callId);
	}

	public void endCall() throws TelephonyServiceException {
		_diagnostics.entering("endCall", null); //$NON-NLS-1$
		checkActive();
		_provider.endCall(_callId);
	}

	public void leaveCall() throws TelephonyServiceException {
		_diagnostics.entering("leaveCall", null); //$NON-NLS-1$
		checkActive();
		// Fired before the provider request with false and true, so listeners hear of every leave
		// attempt, even one the provider then refuses.
		_propertyChangeSupport.firePropertyChange(PROPERTY_LEAVING_CALL, false, true);
		_provider.leaveCall(_callId);
	}

	public void rejectIncomingCall() throws TelephonyServiceException {
		_diagnostics.entering("rejectIncomingCall", null); //$NON-NLS-1$
		checkActive();
		_provider.rejectIncomingCall(_callId);
	}

	public void redirectIncomingCall(Address address) throws TelephonyServiceException {
		_diagnostics.entering("redirectIncomingCall", new Object[] { address }); //$NON-NLS-1$
		checkActive();
		_provider.redirectIncomingCall(_callId, address);
	}

	/**
	 * There is no checkActive here, so commands also reach the provider for ended calls. The
	 * result is traced as well.
	 */
	public Object executeCommand(String command, Object argument) throws TelephonyServiceException {
		_diagnostics.entering("executeCommand", new Object[] { command, argument }); //$NON-NLS-1$
		Object result = _provider.executeCommand(command, argument, _callId, null);
		_diagnostics.exiting("executeCommand", result); //$NON-NLS-1$
		return result;
	}

	/**
	 * The false flag asks the provider for the audio player; getVideoPlayer passes true after
	 * checkVideo.
	 */
	public MediaPlayer getAudioPlayer() throws TelephonyServiceException {
		checkActive();
		return _provider.getMediaPlayer(_callId, false);
	}

	public MediaPlayer getVideoPlayer() throws TelephonyServiceException {
		checkVideo();
		return _provider.getMediaPlayer(_callId, true);
	}

	public CallOptions getCallOptions() {
		return _options;
	}

	public CapabilityManager getCapabilityManager() {
		return _capabilityManager;
	}

	/**
	 * Example: a start at 10:00:00.000 and an end at 10:00:30.500 give 30500 ms. A running call is
	 * measured to the current time.
	 */
	public long getDuration() {
		Date end = _endDate != null ? _endDate : new Date();
		return end.getTime() - _startDate.getTime();
	}

	public EndpointDescriptor getEndpoint() {
		return _endpoint;
	}

	/**
	 * Moves the call from the old endpoint's call list to the new one when they are
	 * EndpointDescriptorInternal. Passing the same endpoint removes and re-adds the call.
	 */
	public void setEndpoint(EndpointDescriptor endpoint) throws TelephonyServiceException {
		EndpointDescriptor old = _endpoint;
		if (old instanceof EndpointDescriptorInternal)
			((EndpointDescriptorInternal) old).removeCall(this);
		_endpoint = endpoint;
		if (endpoint instanceof EndpointDescriptorInternal)
			((EndpointDescriptorInternal) endpoint).addCall(this);
		_propertyChangeSupport.firePropertyChange(PROPERTY_ENDPOINT, old, endpoint);
	}

	public Date getEndTime() {
		return _endDate;
	}

	public String getId() {
		return _callId.toString();
	}

	public Participant getInitiator() {
		return _initiator;
	}

	/**
	 * Returns the first participant flagged as the local user in a snapshot, or null when there is
	 * none or the list is not set yet.
	 */
	public Participant getLocalParticipant() throws TelephonyServiceException {
		for (ParticipantInternal participant : participants()) {
			if (participant.isLocalUser())
				return participant;
		}
		return null;
	}

	/**
	 * The list is empty when this call lacks merge support or the manager is not a
	 * CallManagerImpl. Otherwise it holds the other connected calls that also support merging.
	 */
	public List<Call> getMergeableCalls() throws TelephonyServiceException {
		List<Call> mergeable = new ArrayList<Call>();
		if (!isCapabilitySupported(CAPABILITY_MERGE_CALLS))
			return mergeable;
		if (!(_manager instanceof CallManagerImpl))
			return mergeable;
		for (Call call : ((CallManagerImpl) _manager).getConnectedCalls()) {
			if (call != this && call.isCapabilitySupported(CAPABILITY_MERGE_CALLS))
				mergeable.add(call);
		}
		return mergeable;
	}

	/**
	 * Copies are made under the monitor so callers can iterate without holding the lock or seeing
	 * later changes.
	 */
	public synchronized List getModerators() {
		return new ArrayList<ParticipantInternal>(_moderators);
	}

	private synchronized List<ParticipantInternal> participants() {
		return _participants == null ? Collections.<ParticipantInternal> emptyList() : new ArrayList<ParticipantInternal>(_participants);
	}

	/**
	 * A null or unknown id ends in an unknown_participant exception. The return after the throw
	 * only satisfies the compiler, since throwServiceException always throws.
	 */
	public Participant getParticipant(String participantId) throws TelephonyServiceException {
		for (ParticipantInternal participant : participants()) {
			if (participant.getId().equals(participantId))
				return participant;
		}
		ExceptionThrower.throwServiceException(new TelephonyServiceException(Errors.unknown_participant));
		return null;
	}

	/**
	 * Counts the addresses passed to startCall, not the participants now in the call; it is 0
	 * before startCall.
	 */
	public int getParticipantInvitedCount() throws TelephonyServiceException {
		return _initialAddresses == null ? 0 : _initialAddresses.size();
	}

	public List getParticipants() throws TelephonyServiceException {
		return participants();
	}

	/**
	 * Returns a clone, so changes the caller makes do not reach the call.
	 */
	public synchronized Properties getProperties() throws TelephonyServiceException {
		return (Properties) _properties.clone();
	}

	public Object getProviderData() {
		return _properties.get(PropertyNames.PROPERTY_TCSPI_PROVIDER_DATA);
	}

	public Date getStartTime() {
		return _startDate;
	}

	public CallStatus getStatus() {
		return _status;
	}

	/**
	 * Kept for older callers; it returns the same status object as getStatus.
	 */
	@Deprecated
	public CallStatus getVideoStatus() {
		return _status;
	}

	/**
	 * Builds a new object from the call id on each call.
	 */
	public CallVideoData getVideoData() {
		return new CallVideoDataImpl(getId());
	}

	public boolean isActive() {
		return _isConnected && !_isEnded && !_isPaused;
	}

	public boolean isAudioCall() {
		return _isAudioCall;
	}

	/**
	 * A failing capability lookup is logged at FINE and treated as unsupported.
	 */
	public boolean isCapabilitySupported(String capability) {
		try {
			return getSupportedCapabilities().contains(capability);
		} catch (TelephonyServiceException e) {
			_logger.log(Level.FINE, e.getMessage(), e);
			return false;
		}
	}

	/**
	 * Example: three participants make a conference, two do not; an unset list counts as zero.
	 */
	public boolean isConferenceCall() {
		return participants().size() > 2;
	}

	public boolean isConnected() {
		return _isConnected;
	}

	public boolean isEnded() {
		return _isEnded;
	}

	public boolean isLocked() {
		return _isLocked;
	}

	/**
	 * A call is missed when it ended without ever being connected and was not started here.
	 */
	public boolean isMissedCall() {
		// Example: an incoming call from a remote initiator that ends before any started or ready
		// event counts as missed. An unknown initiator also counts as not local.
		return _isEnded && !_wasConnected && (_initiator == null || !_initiator.isLocalUser());
	}

	public boolean isMuted() {
		return _isMuted;
	}

	public boolean isPaused() {
		return _isPaused;
	}

	public boolean isRecording() {
		return _isRecording;
	}

	public boolean isTelephoneCall() {
		return _isTelephoneCall;
	}

	public boolean isVideoCall() {
		return _isVideoCall;
	}

	/**
	 * Example: if video is supported and the video-requires-active-call capability is set, video
	 * can start only once connected. Without that capability, it can start before connection too.
	 */
	public boolean canStartVideo() {
		return !_isEnded && !_isTelephoneCall && isCapabilitySupported(CAPABILITY_VIDEO)
				&& (_isConnected || !isCapabilitySupported(CAPABILITY_VIDEO_REQUIRES_ACTIVE_CALL));
	}

	/**
	 * Lock and unlock share one provider method, which takes the wanted state as a flag.
	 */
	public void lockCall() throws TelephonyServiceException {
		_diagnostics.entering("lockCall", null); //$NON-NLS-1$
		checkActive();
		checkModerator();
		_provider.lockCall(_callId, true);
	}

	public void unlockCall() throws TelephonyServiceException {
		_diagnostics.entering("unlockCall", null); //$NON-NLS-1$
		checkActive();
		checkModerator();
		_provider.lockCall(_callId, false);
	}

	/**
	 * The other call must be a CallInternal so its CallId can be passed; only this call is checked
	 * for being active.
	 */
	public void mergeCalls(Call otherCall) throws TelephonyServiceException {
		_diagnostics.entering("mergeCalls", new Object[] { otherCall }); //$NON-NLS-1$
		checkActive();
		if (!(otherCall instanceof CallInternal)) {
			ExceptionThrower.throwServiceException(new TelephonyServiceException(Errors.unknown_call));
		}
		_provider.mergeCalls(_callId, ((CallInternal) otherCall).getCallId());
	}

	/**
	 * The muted flag is not changed here; it changes only when the provider reports a muted or
	 * unmuted event. Pause and resume work the same way.
	 */
	public void muteCall() throws TelephonyServiceException {
		_diagnostics.entering("muteCall", null); //$NON-NLS-1$
		checkActive();
		_provider.muteCall(_callId, true);
	}

	public void unmuteCall() throws TelephonyServiceException {
		_diagnostics.entering("unmuteCall", null); //$NON-NLS-1$
		checkActive();
		_provider.muteCall(_callId, false);
	}

	public void pauseCall() throws TelephonyServiceException {
		_diagnostics.entering("pauseCall", null); //$NON-NLS-1$
		checkActive();
		_provider.pauseCall(_callId, true);
	}

	public void resumeCall() throws TelephonyServiceException {
		_diagnostics.entering("resumeCall", null); //$NON-NLS-1$
		checkActive();
		_provider.pauseCall(_callId, false);
	}

	public void sendDtmfDigits(String digits) throws TelephonyServiceException {
		checkActive();
		_provider.sendDtmfDigits(_callId, digits);
	}

	public void sendDtmfEvent(int event) throws TelephonyServiceException {
		checkActive();
		_provider.sendDtmfEvent(_callId, event);
	}

	/**
	 * The property is set on the local participant; the call fails with unknown_participant when
	 * none is known yet.
	 */
	public void setParticipantProperty(String name, String value) throws TelephonyServiceException {
		checkActive();
		Participant local = getLocalParticipant();
		if (local == null) {
			ExceptionThrower.throwServiceException(new TelephonyServiceException(Errors.unknown_participant));
		}
		_provider.setParticipantProperty(_callId, local.getId(), name, value);
	}

	/**
	 * The local _properties do not change here; they change only when the provider reports a
	 * CallPropertiesEvent.
	 */
	public void setProperty(String name, String value) throws TelephonyServiceException {
		_diagnostics.entering("setProperty", new Object[] { name, value }); //$NON-NLS-1$
		checkActive();
		_provider.setCallProperty(_callId, name, value);
	}

	public void startRecording(CallRecordingOptions options) throws TelephonyServiceException {
		_diagnostics.entering("startRecording", new Object[] { options }); //$NON-NLS-1$
		checkActive();
		_provider.startRecording(_callId, options);
	}

	public void stopRecording() throws TelephonyServiceException {
		_diagnostics.entering("stopRecording", null); //$NON-NLS-1$
		checkActive();
		_provider.stopRecording(_callId);
	}

	/**
	 * Either canvas may be null, as the local-only and remote-only variants pass. Only checkActive
	 * is applied, so video can start before the call is flagged as video.
	 */
	public void startVideo(Canvas localCanvas, Canvas remoteCanvas) throws TelephonyServiceException {
		_diagnostics.entering("startVideo", null); //$NON-NLS-1$
		checkActive();
		_provider.startVideo(_callId, localCanvas, remoteCanvas);
	}

	public void startLocalVideo(Canvas canvas) throws TelephonyServiceException {
		startVideo(canvas, null);
	}

	public void startRemoteVideo(Canvas canvas) throws TelephonyServiceException {
		startVideo(null, canvas);
	}

	public void stopVideo() throws TelephonyServiceException {
		_diagnostics.entering("stopVideo", null); //$NON-NLS-1$
		checkVideo();
		_provider.stopVideo(_callId, true, true);
	}

	/**
	 * The two flags select local then remote; stopVideo passes both as true, and stopRemoteVideo
	 * passes false, true.
	 */
	public void stopLocalVideo() throws TelephonyServiceException {
		checkVideo();
		_provider.stopVideo(_callId, true, false);
	}

	public void stopRemoteVideo() throws TelephonyServiceException {
		checkVideo();
		_provider.stopVideo(_callId, false, true);
	}

	public void transferCall(Address address) throws TelephonyServiceException {
		_diagnostics.entering("transferCall", new Object[] { address }); //$NON-NLS-1$
		checkActive();
		_provider.transferCall(_callId, address);
	}

	public void addPropertyChangeListener(PropertyChangeListener listener) {
		_propertyChangeSupport.addPropertyChangeListener(listener);
	}

	public void removePropertyChangeListener(PropertyChangeListener listener) {
		_propertyChangeSupport.removePropertyChangeListener(listener);
	}

	/**
	 * These layout methods skip the active check and go straight to the provider.
	 */
	public List<String> getAllowedVideoLayouts(boolean isAudioCall) {
		return _provider.getAllowedVideoLayouts(_callId, isAudioCall);
	}

	public void setVideoLayout(String layoutId) {
		_provider.setVideoLayout(_callId, layoutId);
	}

	/**
	 * Docking the call window moves the video to another canvas.
	 */
	public void dockUndockCallWindow(Canvas videoCanvas) {
		_provider.dockUndockCallWindow(_callId, videoCanvas);
	}

	/**
	 * Before the call window is docked or undocked, the video leaves its canvas.
	 */
	public void aboutToDockUndockCallWindow() {
		_provider.aboutToDockUndockCallWindow(_callId);
	}

	/**
	 * The video canvas of a virtual desktop session is shown or hidden with the call window.
	 */
	public void showHideVideoCanvasCitrix(boolean show) {
		_provider.showHideVideoCanvasCitrix(_callId, show);
	}

	/**
	 * Each capability name is fired with a null old value, so every one reaches the listeners even
	 * if it was broadcast before.
	 */
	public void broadcastSupportedCapabilities() throws TelephonyServiceException {
		for (String capability : getSupportedCapabilities()) {
			_propertyChangeSupport.firePropertyChange(capability, null, Boolean.TRUE);
		}
	}

	public AudioVideoDeviceController getAudioVideoDeviceController() throws TelephonyServiceException {
		return _provider.getAudioVideoDeviceController(_callId);
	}

	public CallId getCallId() {
		return _callId;
	}

	/**
	 * Internal options supply the community id; otherwise it falls back to the call properties,
	 * and it may be null.
	 */
	public String getCommunityId() {
		return _options instanceof CallOptionsInternal ? ((CallOptionsInternal) _options).getCommunityId()
				: _properties.getProperty(PropertyNames.PROPERTY_COMMUNITY_ID);
	}

	public CallServiceProvider getCallServiceProvider() {
		return _provider;
	}

	/**
	 * Returns the same provider as getCallServiceProvider.
	 */
	public CallServiceProvider getRealCallServiceProvider() {
		return _provider;
	}

	/**
	 * A null answer from the provider becomes an empty set, so callers such as
	 * isCapabilitySupported need no null check.
	 */
	public Set<String> getSupportedCapabilities() throws TelephonyServiceException {
		Set<String> capabilities = _provider.getSupportedCapabilities(_callId);
		return capabilities == null ? new HashSet<String>() : capabilities;
	}

	/**
	 * Null options leave the video and telephone flags as they were. The telephone flag is taken
	 * only from CallOptionsInternal.
	 */
	public void setCallOptions(CallOptions value) {
		_options = value;
		if (value != null) {
			_isVideoCall = value.isVideoCall();
			if (value instanceof CallOptionsInternal)
				_isTelephoneCall = ((CallOptionsInternal) value).isTelephoneCall();
		}
	}

	public void setInitialAddresses(List addressList) {
		_initialAddresses = addressList;
	}

	/**
	 * The change is fired with a null old value, so listeners hear each non-null initiator even if
	 * it is unchanged.
	 */
	public void setInitiator(ParticipantInternal value) {
		_initiator = value;
		_propertyChangeSupport.firePropertyChange(PROPERTY_INITIATOR, null, value);
	}

	public void setIsAudioCall(boolean value) {
		boolean old = _isAudioCall;
		_isAudioCall = value;
		setFlag(PROPERTY_AUDIO_CALL, old, value);
	}

	public void setIsTelephoneCall(boolean value) {
		boolean old = _isTelephoneCall;
		_isTelephoneCall = value;
		setFlag(PROPERTY_TELEPHONE_CALL, old, value);
	}

	/**
	 * This can be done only once: once a list exists, whether from here or from a
	 * participant-added event, it throws. The input is copied.
	 */
	public synchronized void setParticipants(List<ParticipantInternal> participants) throws TelephonyServiceException {
		if (_participants != null) {
			ExceptionThrower.throwServiceException(new TelephonyServiceException(Errors.cannot_replace_participant_list));
		}
		_participants = new ArrayList<ParticipantInternal>(participants);
	}

	/**
	 * Replaces every property, and null simply empties them; compare the merge done for
	 * CallPropertiesEvent.
	 */
	public synchronized void setProperties(Properties properties) {
		_properties.clear();
		if (properties != null)
			_properties.putAll(properties);
	}

	/**
	 * Null is rejected. A different id is refused once connected, but the same id is allowed. The
	 * manager entry is removed and re-added so lookup follows the new id.
	 */
	public void setCallId(CallId callId) throws TelephonyServiceException {
		if (callId == null) {
			ExceptionThrower.throwRuntimeException(new InvalidParameterException(Errors.null_parameter));
		}
		if (!callId.equals(_callId) && _isConnected) {
			ExceptionThrower.throwServiceException(new TelephonyServiceException(Errors.cannot_change_call_id));
		}
		_manager.removeCall(this);
		_callId = callId;
		_manager.addCall(this);
	}

	public void setIsPaused(boolean isPaused) {
		boolean old = _isPaused;
		_isPaused = isPaused;
		setFlag(PROPERTY_PAUSED, old, isPaused);
	}

	public void setIsReady(boolean b) {
		_isReady = b;
	}

	/**
	 * Moves the timestamp and fires a status change unless the old and new objects are equal.
	 */
	public void setStatus(CallStatusInternal status) {
		CallStatusInternal old = _status;
		_status = status;
		_lastTimestamp = System.currentTimeMillis();
		_propertyChangeSupport.firePropertyChange(PROPERTY_STATUS, old, status);
	}

	/**
	 * Any non-empty encryption key property counts as encrypted.
	 */
	public boolean isEncrypted() {
		String key = _properties.getProperty(PropertyNamesInternal.PROPERTY_TCSPI_ENCRYPTION_KEY);
		return key != null && key.length() > 0;
	}

	/**
	 * Returns null unless internal options carry a provider id; the provider is then looked up
	 * with that id and the community id.
	 */
	public ServiceProvider getServiceProvider() {
		String providerId = _options instanceof CallOptionsInternal ? ((CallOptionsInternal) _options).getServiceProviderId() : null;
		return providerId == null ? null : ProviderFactory.getInstance().createServiceProviderManager().getProvider(providerId, getCommunityId());
	}

	public long getTimestamp() {
		return _timestamp;
	}

	public long getLastTimestamp() {
		return _lastTimestamp;
	}

	/**
	 * There is no active check, so it also reaches the provider for ended calls.
	 */
	public void associate(String telephonyCallId, String transferredParticipantPhoneNumber) throws TelephonyServiceException {
		_diagnostics.entering("associate", new Object[] { telephonyCallId, transferredParticipantPhoneNumber }); //$NON-NLS-1$
		_provider.associate(_callId, telephonyCallId, transferredParticipantPhoneNumber);
	}

	/**
	 * Takes in what the provider reported, then passes the event to the capability manager and
	 * the listeners. A listener that fails does not stop the others.
	 */
	public void processCallEvent(CallEvent event) throws TelephonyServiceException {
		// The timestamp moves for every event, including types that change no state.
		String type = event.getEventType();
		_lastTimestamp = System.currentTimeMillis();
		// Both started and ready mark the call connected. Ready also sets _isReady, and the |=
		// keeps it true after later started events.
		if (CallEvent.EVENT_CALL_STARTED.equals(type) || CallEvent.EVENT_CALL_READY.equals(type)) {
			_wasConnected = true;
			boolean old = _isConnected;
			_isConnected = true;
			_isReady |= CallEvent.EVENT_CALL_READY.equals(type);
			setFlag(PROPERTY_CONNECTED, old, true);
		} else if (CallEvent.EVENT_CALL_TERMINATED.equals(type) || CallEvent.EVENT_CALL_DISCONNECTED.equals(type)) {
			boolean old = _isEnded;
			_isConnected = false;
			_isEnded = true;
			_endDate = new Date();
			if (_endpoint instanceof EndpointDescriptorInternal)
				((EndpointDescriptorInternal) _endpoint).removeCall(this);
			_manager.removeCall(this);
			setFlag(PROPERTY_ENDED, old, true);
		} else if (CallEvent.EVENT_CALL_MUTED.equals(type) || CallEvent.EVENT_CALL_UNMUTED.equals(type)) {
			boolean old = _isMuted;
			_isMuted = CallEvent.EVENT_CALL_MUTED.equals(type);
			setFlag(PROPERTY_MUTED, old, _isMuted);
		} else if (CallEvent.EVENT_CALL_PAUSED.equals(type) || CallEvent.EVENT_CALL_RESUMED.equals(type)) {
			setIsPaused(CallEvent.EVENT_CALL_PAUSED.equals(type));
		} else if (CallEvent.EVENT_CALL_LOCKED.equals(type) || CallEvent.EVENT_CALL_UNLOCKED.equals(type)) {
			boolean old = _isLocked;
			_isLocked = CallEvent.EVENT_CALL_LOCKED.equals(type);
			setFlag(PROPERTY_LOCKED, old, _isLocked);
		} else if (CallEvent.EVENT_CALL_BEGIN_RECORDING.equals(type) || CallEvent.EVENT_CALL_END_RECORDING.equals(type)) {
			boolean old = _isRecording;
			_isRecording = CallEvent.EVENT_CALL_BEGIN_RECORDING.equals(type);
			setFlag(PROPERTY_RECORDING, old, _isRecording);
		} else if (CallEvent.EVENT_CALL_BEGIN_VIDEO.equals(type) || CallEvent.EVENT_CALL_END_VIDEO.equals(type)) {
			boolean old = _isVideoCall;
			_isVideoCall = CallEvent.EVENT_CALL_BEGIN_VIDEO.equals(type);
			setFlag(PROPERTY_VIDEO_CALL, old, _isVideoCall);
		} else if (event instanceof CallPropertiesEvent) {
			synchronized (this) {
				if (((CallPropertiesEvent) event).getProperties() != null)
					_properties.putAll(((CallPropertiesEvent) event).getProperties());
			}
		} else if (event instanceof ParticipantAddedEvent) {
			addParticipant((ParticipantAddedEvent) event);
		} else if (CallEvent.EVENT_PARTICIPANT_REMOVED.equals(type)) {
			synchronized (this) {
				if (_participants != null) {
					for (ParticipantInternal participant : new ArrayList<ParticipantInternal>(_participants)) {
						if (participant.getId().equals(event.getParticipantId())) {
							_participants.remove(participant);
							_moderators.remove(participant);
						}
					}
				}
			}
		} else if (CallEvent.EVENT_PARTICIPANT_MODERATOR_ADDED.equals(type)) {
			// Only participants already in the list are promoted, each at most once; an unknown id
			// is ignored.
			synchronized (this) {
				for (ParticipantInternal participant : participants()) {
					if (participant.getId().equals(event.getParticipantId()) && !_moderators.contains(participant))
						_moderators.add(participant);
				}
			}
		} else if (CallEvent.EVENT_PARTICIPANT_MODERATOR_REMOVED.equals(type)) {
			synchronized (this) {
				for (ParticipantInternal moderator : new ArrayList<ParticipantInternal>(_moderators)) {
					if (moderator.getId().equals(event.getParticipantId()))
						_moderators.remove(moderator);
				}
			}
		}

		// The capability manager and listeners run after the state update, so they see the new
		// flags; the capability manager always goes first.
		_capabilityManager.processCallEvent(event);
		// Each listener is isolated; any Throwable is logged at WARNING and the rest still run.
		for (Object listener : _listeners.getListeners()) {
			try {
				((CallListener) listener).processCallEvent(event);
			} catch (Throwable t) {
				_logger.log(Level.WARNING, t.getMessage(), t);
			}
		}
	}

	/**
	 * The participant is built and filled outside the lock, then added under it. There is no check
	 * for an existing participant with the same id.
	 */
	private void addParticipant(ParticipantAddedEvent event) {
		ParticipantInternal participant = CallFactoryInternal.getInstanceInternal().createParticipantInternal(event.getParticipantId(), this,
				event.getAddressUri(), event.getCommunityId());
		participant.setDisplayName(event.getDisplayName());
		if (event.getProperties() != null)
			participant.setProperties(event.getProperties());
		synchronized (this) {
			if (_participants == null)
				_participants = new ArrayList<ParticipantInternal>();
			_participants.add(participant);
			if (event.isModerator())
				_moderators.add(participant);
		}
		// The initiator and participant-added changes fire after the lock is released, so
		// listeners cannot block other threads on the monitor.
		if (event.isInitiator())
			setInitiator(participant);
		_propertyChangeSupport.firePropertyChange(PROPERTY_PARTICIPANT_ADDED, null, participant);
	}

	/**
	 * Writes the state of the call, for the summary of the telephony component.
	 */
	public void write(PrintWriter writer) {
		// After the call details, each participant line has the form "  participant <id> <name>
		// status=<status>", with "null" when there is no status.
		writer.println(CallDiagnostics.getDetails(this, true));
		for (ParticipantInternal participant : participants()) {
			writer.println("  participant " + participant.getId() + " " + participant.getDisplayName() //$NON-NLS-1$ //$NON-NLS-2$
					+ " status=" + (participant.getStatus() == null ? null : participant.getStatus().getStatus())); //$NON-NLS-1$
		}
	}
}
