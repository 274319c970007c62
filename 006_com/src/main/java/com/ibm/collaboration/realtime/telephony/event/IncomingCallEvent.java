package com.ibm.collaboration.realtime.telephony.event;

import java.util.List;

/**
 * Event raised when an incoming call is received or is no longer valid.
 */
public interface IncomingCallEvent extends CallEvent {

	String getAction();

	String getCalledAddressUri();

	String getCallerName();

	String getCommunityId();

	List getConferenceParticipantIds();

	String getPlaceId();

	boolean isAudioCall();

	boolean isConferenceCall();

	boolean isTelephoneCall();

	boolean isVideoCall();

	boolean isVoiceChat();

	List<String> getCalledAddressUris();
}
