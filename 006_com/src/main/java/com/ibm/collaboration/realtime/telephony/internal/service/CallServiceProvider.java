/*
 * Declares the requests a call makes of its provider, each naming the call by a CallId, most of
 * them able to fail with TelephonyServiceException. They cover the call's life from start or
 * connect, through accept, reject or redirect, to disconnect, end or leave, and then participants,
 * moderators, media, recording and video.
 */
package com.ibm.collaboration.realtime.telephony.internal.service;

import com.ibm.collaboration.realtime.telephony.Address;
import com.ibm.collaboration.realtime.telephony.CallOptions;
import com.ibm.collaboration.realtime.telephony.CallRecordingOptions;
import com.ibm.collaboration.realtime.telephony.device.MediaPlayer;
import com.ibm.collaboration.realtime.telephony.exception.TelephonyServiceException;
import com.ibm.collaboration.realtime.telephony.internal.device.AudioVideoDeviceController;

import java.util.List;
import java.util.Set;

import org.eclipse.swt.widgets.Canvas;

/**
 * The service a call's provider offers: the requests a call and its participants make of it.
 * The provider reports what happens to the call as call events to the call.
 */
public interface CallServiceProvider {

	/**
	 * Participants are a raw List, so the compiler checks no element type.
	 */
	void startCall(CallId callId, List participants, CallOptions options) throws TelephonyServiceException;

	/**
	 * The incoming flag tells the provider whether the call being connected was received rather
	 * than placed.
	 */
	void connectCall(CallId callId, CallOptions options, boolean incoming) throws TelephonyServiceException;

	void acceptIncomingCall(CallId callId) throws TelephonyServiceException;

	void rejectIncomingCall(CallId callId) throws TelephonyServiceException;

	void redirectIncomingCall(CallId callId, Address address) throws TelephonyServiceException;

	/**
	 * disconnectCall, endCall and leaveCall are three distinct requests, each taking only the call
	 * id.
	 */
	void disconnectCall(CallId callId) throws TelephonyServiceException;

	void endCall(CallId callId) throws TelephonyServiceException;

	void leaveCall(CallId callId) throws TelephonyServiceException;

	void addParticipant(CallId callId, Address address) throws TelephonyServiceException;

	void removeParticipant(CallId callId, String participantId) throws TelephonyServiceException;

	void addModerator(CallId callId, String moderatorId) throws TelephonyServiceException;

	void removeModerator(CallId callId, String moderatorId) throws TelephonyServiceException;

	/**
	 * Lock, mute and pause each take a flag, so one method both sets and clears the state.
	 */
	void lockCall(CallId callId, boolean locked) throws TelephonyServiceException;

	void muteCall(CallId callId, boolean muted) throws TelephonyServiceException;

	void pauseCall(CallId callId, boolean paused) throws TelephonyServiceException;

	/**
	 * Takes the ids of both calls to merge.
	 */
	void mergeCalls(CallId callId, CallId otherCallId) throws TelephonyServiceException;

	void transferCall(CallId callId, Address address) throws TelephonyServiceException;

	void sendDtmfDigits(CallId callId, String digits) throws TelephonyServiceException;

	/**
	 * Takes a single integer event, where sendDtmfDigits takes a string of digits.
	 */
	void sendDtmfEvent(CallId callId, int event) throws TelephonyServiceException;

	void setCallProperty(CallId callId, String name, String value) throws TelephonyServiceException;

	void startRecording(CallId callId, CallRecordingOptions options) throws TelephonyServiceException;

	void stopRecording(CallId callId) throws TelephonyServiceException;

	void startVideo(CallId callId, Canvas localCanvas, Canvas remoteCanvas) throws TelephonyServiceException;

	/**
	 * The two flags pick the local and the remote video separately, so one call can stop either or
	 * both.
	 */
	void stopVideo(CallId callId, boolean local, boolean remote) throws TelephonyServiceException;

	MediaPlayer getMediaPlayer(CallId callId, boolean video) throws TelephonyServiceException;

	AudioVideoDeviceController getAudioVideoDeviceController(CallId callId) throws TelephonyServiceException;

	Set<String> getSupportedCapabilities(CallId callId) throws TelephonyServiceException;

	/**
	 * This method and the four after it declare no checked exception, so callers need not catch
	 * TelephonyServiceException for them.
	 */
	List<String> getAllowedVideoLayouts(CallId callId, boolean isAudioCall);

	void setVideoLayout(CallId callId, String layoutId);

	void dockUndockCallWindow(CallId callId, Canvas videoCanvas);

	void aboutToDockUndockCallWindow(CallId callId);

	void showHideVideoCanvasCitrix(CallId callId, boolean show);

	/**
	 * Links the call to a call id of the telephony system and to the number of a participant who
	 * was transferred.
	 */
	void associate(CallId callId, String telephonyCallId, String transferredParticipantPhoneNumber) throws TelephonyServiceException;

	/**
	 * Generic entry point taking a command name and data of any type and returning any type;
	 * callId and participantId narrow its target.
	 */
	Object executeCommand(String command, Object commandData, CallId callId, String participantId) throws TelephonyServiceException;

	double getParticipantVolume(CallId callId, String participantId) throws TelephonyServiceException;

	/**
	 * Volume is a double, read and written per participant.
	 */
	void setParticipantVolume(CallId callId, String participantId, double volume) throws TelephonyServiceException;

	/**
	 * Mute comes in a whole form, an audio form and a video form, each with an unmute counterpart.
	 */
	void muteParticipant(CallId callId, String participantId) throws TelephonyServiceException;

	void unmuteParticipant(CallId callId, String participantId) throws TelephonyServiceException;

	void muteParticipantAudio(CallId callId, String participantId) throws TelephonyServiceException;

	void unmuteParticipantAudio(CallId callId, String participantId) throws TelephonyServiceException;

	void muteParticipantVideo(CallId callId, String participantId) throws TelephonyServiceException;

	void unmuteParticipantVideo(CallId callId, String participantId) throws TelephonyServiceException;

	/**
	 * Flag-taking variants, like lockCall, set or clear with one method.
	 */
	void muteLockedParticipant(CallId callId, String participantId, boolean locked) throws TelephonyServiceException;

	void requestParticipantUnmute(CallId callId, String participantId, boolean request) throws TelephonyServiceException;

	void setParticipantProperty(CallId callId, String participantId, String name, String value) throws TelephonyServiceException;

	void silenceParticipant(CallId callId, String participantId) throws TelephonyServiceException;

	void silenceParticipantAudio(CallId callId, String participantId, boolean silence) throws TelephonyServiceException;
}
