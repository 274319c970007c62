package com.ibm.collaboration.realtime.telephony.internal.service;

import com.ibm.collaboration.realtime.telephony.exception.TelephonyServiceException;

/**
 * The service a call's provider offers: the requests a call and its participants make of it.
 */
public interface CallServiceProvider {

	Object executeCommand(String command, Object commandData, CallId callId, String participantId) throws TelephonyServiceException;

	double getParticipantVolume(CallId callId, String participantId) throws TelephonyServiceException;

	void setParticipantVolume(CallId callId, String participantId, double volume) throws TelephonyServiceException;

	void muteParticipant(CallId callId, String participantId) throws TelephonyServiceException;

	void unmuteParticipant(CallId callId, String participantId) throws TelephonyServiceException;

	void muteParticipantAudio(CallId callId, String participantId) throws TelephonyServiceException;

	void unmuteParticipantAudio(CallId callId, String participantId) throws TelephonyServiceException;

	void muteParticipantVideo(CallId callId, String participantId) throws TelephonyServiceException;

	void unmuteParticipantVideo(CallId callId, String participantId) throws TelephonyServiceException;

	void muteLockedParticipant(CallId callId, String participantId, boolean locked) throws TelephonyServiceException;

	void requestParticipantUnmute(CallId callId, String participantId, boolean request) throws TelephonyServiceException;

	void setParticipantProperty(CallId callId, String participantId, String name, String value) throws TelephonyServiceException;

	void silenceParticipant(CallId callId, String participantId) throws TelephonyServiceException;

	void silenceParticipantAudio(CallId callId, String participantId, boolean silence) throws TelephonyServiceException;
}
