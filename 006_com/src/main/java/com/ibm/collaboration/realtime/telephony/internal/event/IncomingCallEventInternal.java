/*
 * Lets the code that builds an incoming call event fill in the attributes that IncomingCallEvent
 * exposes, while CallEventInternal adds a mark a listener can set to have the event ignored.
 */
package com.ibm.collaboration.realtime.telephony.internal.event;

import com.ibm.collaboration.realtime.telephony.event.IncomingCallEvent;

import java.util.List;

/**
 * Internal incoming call event: its attributes can be set.
 */
public interface IncomingCallEventInternal extends IncomingCallEvent, CallEventInternal {

	void setAction(String action);

	void setCalledAddressUri(String calledAddressUri);

	void setCallerName(String callerName);

	void setCommunityId(String communityId);

	/**
	 * The list is raw, so the compiler checks no element type.
	 */
	void setConferenceParticipantIds(List conferenceParticipantIds);

	void setIsAudioCall(boolean audioCall);

	void setIsConferenceCall(boolean conferenceCall);

	void setIsTelephoneCall(boolean isTelephoneCall);

	void setIsVideoCall(boolean videoCall);

	void setIsVoiceChat(boolean isVoiceChat);

	void setPlaceId(String placeId);

	void setCalledAddressUris(List calledAddressUris);
}
