package com.ibm.collaboration.realtime.telephony.internal.provider;

/**
 * Told when the call-in information of a meeting is created, updated or deleted.
 */
public interface MeetingConferenceSettingsListener {

	void handleCallInInfoCreated(MeetingCallInInfo info);

	void handleCallInInfoUpdated(MeetingCallInInfo info);

	void handleCallInInfoDeleted(String callInInfoId);
}
