package com.ibm.collaboration.realtime.telephony.internal.provider;

import com.ibm.collaboration.realtime.telephony.exception.TelephonyServiceException;

/**
 * Call-in information of a conference call-in account of a meeting, known by its id and title.
 */
public interface MeetingCallInInfo extends CallInInfo {

	String getId();

	String getTitle();

	boolean isValid();

	void setTitle(String title);

	void updateMeetingServers() throws TelephonyServiceException;
}
